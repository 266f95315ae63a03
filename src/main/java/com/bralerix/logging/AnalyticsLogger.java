/*
 * Writes an event's category, action and label to the device log at info level under one tag,
 * joined by slashes; a null part prints as "null".
 */
package com.bralerix.logging;

import android.content.Context;
import android.util.Log;

/**
 * The tracker's own diagnostics, written to the device log.
 */
public class AnalyticsLogger {
    private static final AnalyticsLogger instance = new AnalyticsLogger();

    public static AnalyticsLogger getInstance() {
        return instance;
    }

    public void logEvent(Context context, String category, String action, String label) {
        Log.i("AnalyticsLogger", category + "/" + action + "/" + label);
    }
}
