package com.bralerix.plugin.themestore.logging;

import com.bralerix.analytics.AnalyticsLogger.EventBuilder;
import com.common.analytics.AnalyticsTracker;

/**
 * The theme store's own event stream: each event is reported at once with the label
 * "theme_store", beside the copy that AnalyticsLogger reports.
 */
public class ThemeStoreLogger {

    public static void logEvent(String category, String action) {
        // No extras: an empty EventBuilder is reported.
        logEventWithParams(category, action, null);
    }

    public static void logEventWithParams(String action, EventBuilder builder) {
        // The category is fixed to "theme_store", the same string as the label.
        logEventWithParams("theme_store", action, builder);
    }

    public static void logEventWithParams(String category, String action, EventBuilder builder) {
        AnalyticsTracker.getInstance().report(category, action, "theme_store",
                builder == null ? new EventBuilder() : builder);
    }
}
