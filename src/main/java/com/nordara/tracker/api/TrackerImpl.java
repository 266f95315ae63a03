package com.nordara.tracker.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Holds a tracker made by the factory and its config.
 */
public class TrackerImpl {
    private final Tracker tracker;
    private final Bundle config;

    public TrackerImpl(Class<? extends Tracker> trackerClass, Tracker.Factory factory, Bundle config) {
        // The factory runs here, so its side effects, such as AnalyticsTracker keeping the
        // tracker, happen before start.
        this.tracker = factory.create(trackerClass);
        this.config = config;
    }

    /**
     * Starts the tracker, then marks it ready, which replays what it queued meanwhile.
     */
    public void start(Context context) {
        // start must come before onReady, which replays what was queued.
        tracker.start(context, config);
        tracker.onReady();
    }
}
