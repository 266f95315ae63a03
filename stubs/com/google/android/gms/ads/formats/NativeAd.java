/*
 * Stand-in for the AdMob SDK (play-services-ads), an ad service that is not served here. Only the
 * members this app calls. A load with a unit id answers "loaded" on the main looper with an ad
 * whose texts come from its unit id; a load with an empty or blank unit id answers a failure.
 * Showing, clicking and closing call the listener as the real SDK does.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

/**
 * A native ad of one unit: headline and body from the unit id, a solid icon and image.
 */
public abstract class NativeAd {
    private final String unitId;
    private final AdListener listener;

    NativeAd(String unitId, AdListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public CharSequence getHeadline() {
        return "Ad " + unitId;
    }

    public CharSequence getBody() {
        return "A stand-in ad of unit " + unitId;
    }

    /**
     * Always one image here, even with multiple images requested.
     */
    public List<Image> getImages() {
        return Collections.singletonList(new Image(0xFF3F51B5));
    }

    /**
     * Shown: counts an impression. Clicked: the ad opens and the user leaves the app.
     */
    void shown() {
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    void clicked() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
    }

    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }
    }
}
