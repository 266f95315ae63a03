/*
 * Stand-in for the AdMob SDK (play-services-ads), an ad service that is not served here. Only the
 * members this app calls. A load with a unit id answers "loaded" on the main looper with an ad
 * whose texts come from its unit id; a load with an empty or blank unit id answers a failure.
 * Showing, clicking and closing call the listener as the real SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner: once loaded it shows its headline, which is the ad to click.
 */
public class AdView extends FrameLayout {
    private String unitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is ignored here.
     */
    public void setAdSize(AdSize size) {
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
        request.answer(unitId, listener, new Runnable() {
            @Override
            public void run() {
                TextView headline = new TextView(getContext());
                headline.setText("Ad " + unitId);
                headline.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdOpened();
                            listener.onAdClicked();
                            listener.onAdLeftApplication();
                        }
                    }
                });
                removeAllViews();
                addView(headline);
                if (listener != null) {
                    listener.onAdLoaded();
                    listener.onAdImpression();
                }
            }
        });
    }
}
