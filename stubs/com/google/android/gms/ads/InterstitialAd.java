/*
 * Stand-in for the interstitial ad service (no ad service here): only the members the app calls.
 * No ad ever loads: loadAd asks nothing and the listener is never called, so show has nothing to
 * show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
