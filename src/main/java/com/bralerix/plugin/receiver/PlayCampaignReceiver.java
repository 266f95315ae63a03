/*
 * Sends each install-referrer broadcast it receives to the realtime analytics log, with the app's
 * package name and the broadcast's referrer extra; register attaches an instance to the
 * application.
 */
package com.bralerix.plugin.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.analytics.AnalyticsLogger.EventBuilder;
import com.common.analytics.AnalyticsLogger;

/**
 * Reports the install referrer that Google Play broadcasts.
 */
public class PlayCampaignReceiver extends BroadcastReceiver {
    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    /**
     * Registers at runtime on the application context, so the broadcast is heard only while the
     * process runs.
     */
    public static void register(Application application) {
        application.registerReceiver(new PlayCampaignReceiver(), new IntentFilter(INSTALL_REFERRER));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsLogger.logRealtimeItem(context, "install_referrer", context.getPackageName(),
                new EventBuilder().put("referrer", intent.getStringExtra("referrer")));
    }
}
