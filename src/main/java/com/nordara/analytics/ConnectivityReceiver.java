package com.nordara.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.util.NetworkUtils;

/**
 * Uploads what is kept as soon as the network is back.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast also comes when the network is lost; only a live connection starts an
        // upload.
        if (NetworkUtils.isConnected(context)) {
            AnalyticsTracker.send(AnalyticsTracker.UPLOAD_LOG);
        }
    }
}
