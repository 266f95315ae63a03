/*
 * Queued analytics event holding layout, item, operType and an EventBuilder of extras. enqueue
 * adds to a static list under the class lock; sendAll or flushQueue swaps that list for an empty
 * one and calls send on each event, which marks realtime_event "1" and reports through
 * AnalyticsTracker. Subclasses reuse the fields and send.
 */
package com.common.analytics.event;

import android.content.Context;
import android.util.Log;

import com.common.analytics.AnalyticsTracker;
import com.bralerix.analytics.AnalyticsLogger.EventBuilder;

import java.util.ArrayList;
import java.util.List;

public class Event {

    protected String layout;
    protected String item;
    protected String operType;
    protected EventBuilder extra;
    private static List<Event> pendingEvents = new ArrayList<>();

    public Event(boolean addTimeStamp, String layout, String name, String type, EventBuilder builder) {
        this.layout = layout;
        this.item = name;
        this.operType = type;
        this.extra = builder;
        // The time is taken at construction, not at send time, so a queued event keeps the moment
        // it was logged.
        if (addTimeStamp) {
            this.extra.put("time", String.valueOf(System.currentTimeMillis()));
        }
    }

    public Event(String layout, String name, String type, EventBuilder builder) {
        this(true, layout, name, type, builder);
    }

    public static synchronized void enqueue(Event event) {
        pendingEvents.add(event);
    }

    public static synchronized void sendAll(Context context) {
        Log.e("event", "rsendAll");
        flushQueue(context);
    }

    public static synchronized void flushQueue(Context context) {
        // The list is swapped before sending, so events enqueued after this point wait for the
        // next flush.
        List<Event> eventsToSend = pendingEvents;
        pendingEvents = new ArrayList<>();
        for (Event event : eventsToSend) {
            event.send(context);
            Log.e("event", event.toString());
        }
    }

    public void send(Context context) {
        extra.put("realtime_event", "1");
        AnalyticsTracker.getInstance().report(layout, item, operType,  extra);
    }

    @Override
    public String toString() {
        return "layout=" + layout + "  item=" + item + "  opertype=" + operType + "  extra=" + extra.toString();
    }


}
