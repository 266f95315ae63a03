package com.bralerix.analytics.core.manager;

import android.os.SystemClock;

import com.bralerix.analytics.core.config.AnalyticsTrackerConfig;

/**
 * Runs before each upload. An upload sends everything a flush would, so it restarts the flush
 * interval.
 */
public class UploadPreparer {
    private static final UploadPreparer instance = new UploadPreparer();

    public static UploadPreparer getInstance() {
        return instance;
    }

    public void prepare() {
        // Elapsed realtime is the clock FLUSH_INTERVAL is measured in, so wall-clock changes don't
        // move it.
        AnalyticsTrackerConfig.LAST_FLUSH_TIME = SystemClock.elapsedRealtime();
    }
}
