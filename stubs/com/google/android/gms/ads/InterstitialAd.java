/*
 * Stand-in for the AdMob SDK (play-services-ads), an ad service that is not served here. Only the
 * members this app calls. A load with a unit id answers "loaded" on the main looper with an ad
 * whose texts come from its unit id; a load with an empty or blank unit id answers a failure.
 * Showing, clicking and closing call the listener as the real SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public final class InterstitialAd {
    // The ad AdActivity shows.
    static InterstitialAd showing;

    private final Context context;
    private String unitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Without a unit id the SDK throws IllegalStateException; here the listener hears a failure.
     */
    public void loadAd(AdRequest request) {
        loaded = false;
        request.answer(unitId, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens the ad full screen; a loaded ad shows once.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            showing = this;
            context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdImpression();
            }
        }
    }

    String getHeadline() {
        return "Ad " + unitId;
    }

    void click() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdLeftApplication();
        }
    }

    void close() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
