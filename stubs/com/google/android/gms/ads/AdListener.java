/*
 * Stand-in for the interstitial ad service's listener (no ad service here): only the members the
 * app calls. No ad ever loads, so nothing calls these.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
