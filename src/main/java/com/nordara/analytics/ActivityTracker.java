/*
 * Hooks into the application's activity lifecycle and acts only when an activity pauses; every
 * other callback is empty.
 */
package com.nordara.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.common.analytics.event.DedupEvent;
import com.common.analytics.event.Event;

/**
 * When an activity pauses, the app's queued events go to the tracker and the tracker flushes.
 */
class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityPaused(Activity activity) {
        // Pending events are handed over first so that the flush that follows includes them.
        Event.sendAll(activity);
        DedupEvent.flushAll(activity);
        AnalyticsTracker.send(AnalyticsTracker.FLUSH_LOG);
    }

    /**
     * The remaining callbacks are required by the interface but do nothing here.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
