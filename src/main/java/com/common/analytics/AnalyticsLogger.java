/*
 * Front door for analytics reporting, with three delivery paths. logItem, logEvent and
 * logItemWithParams queue an Event on Event's static list, which is reported later when
 * Event.sendAll or flushQueue runs. logEventWithParams goes through DedupEvent.submit, so repeats
 * before the next DedupEvent flush only raise a count. logRealtimeEvent, logRealtimeItem and
 * sendItem call AnalyticsTracker.getInstance().report at once. Every logging method does nothing
 * for a null context, and init hands the application context, product, mid and package name to
 * AnalyticsTracker.init.
 */
package com.common.analytics;

import android.app.Application;
import android.content.Context;

import com.common.analytics.event.DedupEvent;
import com.common.analytics.event.Event;
import com.bralerix.analytics.AnalyticsLogger.EventBuilder;

public class AnalyticsLogger {

    /**
     * Synchronized so concurrent callers never run AnalyticsTracker.init at the same time; the
     * cast assumes getApplicationContext returns the Application.
     */
    public static synchronized void init(Context context, String mid, String product) {
        Application application = (Application) context.getApplicationContext();
        AnalyticsTracker.init(application, product, mid, context.getPackageName());
    }

    public static void logItem(Context context, String layout, String name){
        if (context != null) {
            Event.enqueue(new Event(layout, name, "item", AnalyticsTracker.buildExtra(context)));
        }
    }

    public static void logEvent(Context context, String layout){
        if (context != null) {
            // The item name is fixed to "event", so events queued here differ only by layout and
            // the extras from buildExtra.
            Event.enqueue(new Event(layout, "event", "item", AnalyticsTracker.buildExtra(context)));
        }
    }

    public static void logItemWithParams(Context context, String layout, String item, EventBuilder eventBuilder) {
        if (context != null) {
            Event.enqueue(new Event(layout, item, "item", AnalyticsTracker.buildExtra(context, eventBuilder)));
        }
    }

    public static void logRealtimeEvent(Context context, String layout, String item, String opertype,
                                        EventBuilder eventBuilder){
        if (context != null) {
            // Marked realtime_event "1" before reporting; queued events get the same mark later in
            // Event.send, so the flag alone does not tell the two paths apart.
            AnalyticsTracker.getInstance().report(layout, item, opertype, AnalyticsTracker.buildExtra(context, eventBuilder).put("realtime_event", "1"));
        }
    }

    public static void logRealtimeItem(Context context, String layout, String name, EventBuilder eventBuilder){
        if (context != null) {
            AnalyticsTracker.getInstance().report(layout, name, "item",  AnalyticsTracker.buildExtra(context, eventBuilder).put("realtime_event", "1"));
        }
    }

    public static void sendItem(Context context, String layout, String name){
        if (context != null) {
            // Reports at once like the realtime methods, but adds no realtime_event mark and
            // builds extras without an EventBuilder.
            AnalyticsTracker.getInstance().report(layout, name, "item", AnalyticsTracker.buildExtra(context));
        }
    }
    
    public static void logEventWithParams(Context context, String layout, EventBuilder eventBuilder){
        if (context != null) {
            DedupEvent.submit(new DedupEvent(layout, "event", "item", AnalyticsTracker.buildExtra(context, eventBuilder)));
        }
    }


}
