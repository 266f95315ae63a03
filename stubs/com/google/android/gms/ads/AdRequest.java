/*
 * Stand-in for the AdMob SDK (play-services-ads), an ad service that is not served here. Only the
 * members this app calls. A load with a unit id answers "loaded" on the main looper with an ad
 * whose texts come from its unit id; a load with an empty or blank unit id answers a failure.
 * Showing, clicking and closing call the listener as the real SDK does.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * Answers a load of unitId on the main looper: loaded runs, or, for a blank id, the listener
     * hears the failure.
     */
    void answer(final String unitId, final AdListener listener, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId != null && TextUtils.getTrimmedLength(unitId) > 0) {
                    loaded.run();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public static class Builder {
        /**
         * The device id is ignored; the SDK serves that device test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
