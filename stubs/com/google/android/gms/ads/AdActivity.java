/*
 * Stand-in for the AdMob SDK (play-services-ads), an ad service that is not served here. Only the
 * members this app calls. A load with a unit id answers "loaded" on the main looper with an ad
 * whose texts come from its unit id; a load with an empty or blank unit id answers a failure.
 * Showing, clicking and closing call the listener as the real SDK does.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The full-screen interstitial: its headline, which is the ad to click, and a close button.
 */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final InterstitialAd ad = InterstitialAd.showing;
        if (ad == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView headline = new TextView(this);
        headline.setText(ad.getHeadline());
        headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.click();
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        // Only this button reports onAdClosed; Back finishes without it, unlike the SDK, which
        // reports a close either way.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ad.close();
            }
        });
        layout.addView(headline);
        layout.addView(close);
        setContentView(layout);
    }
}
