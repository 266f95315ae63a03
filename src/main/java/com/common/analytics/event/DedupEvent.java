/*
 * Collapses repeated events into one counted event per flush window. submit builds a key from
 * layout, item, operType and the name, position and groupid strings in the event's bundle. The
 * first event with a key is queued and cached with evtcnt "1", and each later match only raises
 * the cached event's evtcnt. flushPending swaps out the queue, clears the cache and sends each
 * collected event through Event.send, so the next submission with that key starts a new count.
 * This queue is separate from Event's own.
 */
package com.common.analytics.event;

import android.content.Context;
import android.util.Log;

import com.bralerix.analytics.AnalyticsLogger.EventBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DedupEvent extends Event {

    /**
     * Holds only the first event per key, in submission order; duplicates never reach it.
     */
    private static List<DedupEvent> pendingEvents = new ArrayList<>();
    private static ConcurrentHashMap<String, DedupEvent> dedupCache = new ConcurrentHashMap<>();

    public DedupEvent(String layer, String name, String type, EventBuilder builder) {
        super(true, layer, name, type, builder);
    }

    /**
     * Example: three submits with equal keys before a flush leave one queued event with evtcnt
     * "3", keeping the first event's time stamp; the later two are dropped.
     */
    public static synchronized void submit(DedupEvent event) {
        String key = buildKey(event);
        DedupEvent existing = dedupCache.get(key);

        if (null != existing) {
            existing.bumpCount(existing);
        } else {
            event.setCount(1);
            pendingEvents.add(event);
            dedupCache.put(key, event);
        }
    }

    private static String buildKey(DedupEvent event) {
        // Plain concatenation; a missing bundle value becomes the text "null", so events lacking
        // the same fields still match each other.
        return event.layout + event.item +
               event.operType +
               event.extra.getBundle().getString("name") +
               event.extra.getBundle().getString("position") +
               event.extra.getBundle().getString("groupid");
    }

    private void bumpCount(DedupEvent event) {
        event.setCount(event.getCount() + 1);
    }

    protected void setCount(int count) {
        extra.getBundle().putString("evtcnt", String.valueOf(count));
    }

    /**
     * Reads the count back from the bundle string, 0 when absent.
     */
    protected int getCount() {
        String val = extra.getBundle().getString("evtcnt", "0");
        return Integer.parseInt(val);
    }

    public static synchronized void flushPending(Context context) {
        // Swapping in a new list and clearing the cache before sending means anything submitted
        // afterwards starts a new window instead of raising counts on events already being sent.
        List<DedupEvent> eventsToSend = pendingEvents;
        pendingEvents = new ArrayList<>();
        dedupCache.clear();
        for (DedupEvent dedupEvent : eventsToSend) {
            dedupEvent.send(context);
            Log.e("event", dedupEvent.toString());
        }
    }
    public static synchronized void flushAll(Context context) {
        Log.e("event", "msendAll");
        flushPending(context);
    }
}
