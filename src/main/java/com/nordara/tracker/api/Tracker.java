package com.nordara.tracker.api;

import android.content.Context;
import android.os.Bundle;

/**
 * A tracker that TrackerImpl starts with its config and then marks ready.
 */
public interface Tracker {

    void start(Context context, Bundle config);

    /**
     * Called after start.
     */
    void onReady();

    /**
     * Makes the tracker of the given class.
     */
    interface Factory {
        /**
         * trackerClass may be ignored: the factory in AnalyticsTracker always makes its own type.
         */
        Tracker create(Class<? extends Tracker> trackerClass);
    }

    /**
     * Gives the user id the tracker reports under.
     */
    interface InfoProvider {
        String provide(Context context);
    }
}
