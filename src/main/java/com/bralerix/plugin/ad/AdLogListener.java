/*
 * Reports an ad's lifecycle to analytics by logging one realtime item per AdMob callback, under
 * the tag given at construction. The events are failure, load, close, click and impression. The
 * failure code is not logged, and the close, click and impression handlers call the base class
 * before logging.
 */
package com.bralerix.plugin.ad;

import com.common.analytics.AnalyticsLogger;
import com.google.android.gms.ads.AdListener;
import com.bralerix.plugin.manager.App;

public class AdLogListener extends AdListener {

    /**
     * Groups every event from one ad placement under the same analytics item name.
     */
    private String adTag;

    public AdLogListener(String tag) {
        this.adTag = tag;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), adTag, "ad_failed", null);
    }

    @Override
    public void onAdLoaded() {
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), adTag, "ad_success", null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), adTag, "ad_closed", null);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), adTag, "ad_click", null);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), adTag, "ad_show", null);
    }
}
