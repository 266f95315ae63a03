/*
 * Stand-in for the AdMob SDK (play-services-ads), an ad service that is not served here. Only the
 * members this app calls. A load with a unit id answers "loaded" on the main looper with an ad
 * whose texts come from its unit id; a load with an empty or blank unit id answers a failure.
 * Showing, clicking and closing call the listener as the real SDK does.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
