/*
 * Stand-in for the interstitial ad service's request (no ad service here): only the members the
 * app calls. It carries nothing, since no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
