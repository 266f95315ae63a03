package com.common.analytics;

import android.app.Application;
import android.content.Context;

import com.bralerix.analytics.AnalyticsLogger.EventBuilder;
import com.common.util.DeviceInfo;
import com.nordara.tracker.api.Tracker;

/**
 * The app's side of the analytics tracker: starts it and hands it each report.
 */
public class AnalyticsTracker {
    /**
     * Made eagerly; tracker stays null until the factory in init sets it.
     */
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private com.nordara.analytics.AnalyticsTracker tracker;

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * mid and product are the app key and secret; the user id is the hashed device id.
     */
    public static void init(Application application, String product, String mid, String pkg) {
        com.nordara.analytics.AnalyticsTracker.initialize(new Tracker.Factory() {
            @Override
            public Tracker create(Class<? extends Tracker> trackerClass) {
                // The factory stores the tracker it makes on the singleton, and report delivers
                // only after that.
                instance.tracker = new com.nordara.analytics.AnalyticsTracker();
                return instance.tracker;
            }
        }, mid, product, pkg, true, false, null, new Tracker.InfoProvider() {
            @Override
            public String provide(Context context) {
                return DeviceInfo.getDeviceId(context);
            }
        }).start(application);
    }

    public static EventBuilder buildExtra(Context context) {
        return buildExtra(context, null);
    }

    /**
     * Adds the device language to the given extras, or to new ones when builder is null.
     */
    public static EventBuilder buildExtra(Context context, EventBuilder builder) {
        // The language goes under the key "lan".
        return (builder == null ? new EventBuilder() : builder).put("lan", DeviceInfo.getLanguage(context));
    }

    /**
     * Reports are dropped until init has run.
     */
    public void report(String layout, String item, String opertype, EventBuilder extra) {
        // Once the tracker exists, extra must not be null.
        if (tracker != null) {
            tracker.postEvent(layout, item, opertype, extra.getBundle());
        }
    }
}
