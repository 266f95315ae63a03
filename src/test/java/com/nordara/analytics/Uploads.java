package com.nordara.analytics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.common.analytics.event.DedupEvent;
import com.common.analytics.event.Event;
import com.common.util.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Uploads the app's analytics to a stand-in server and reads back what it received. */
public class Uploads {

    public static void pointAt(StubServer server) {
        Prefs.put("analytics_url", "http://localhost:" + server.port() + "/analytics");
    }

    /** Waits until the started tracker has handled everything sent to it. */
    public static void idleTracker() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The tracker is read from a static field, so a tracker must already have been started;
        // otherwise reading its handler throws.
        Field started = AnalyticsTracker.class.getDeclaredField("started");
        started.setAccessible(true);
        Field handler = AnalyticsTracker.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // Idling the main looper first lets main-thread work hand its messages to the tracker
        // before its own looper is drained.
        shadowOf(((Handler) handler.get(started.get(null))).getLooper()).idle();
    }

    /** Sends what earlier tests left queued or kept to a server of its own, so that only this test's records count. */
    public static void flushLeftovers() throws Exception {
        StubServer elsewhere = StubServer.start(0);
        pointAt(elsewhere);
        Event.sendAll(RuntimeEnvironment.getApplication());
        DedupEvent.flushAll(RuntimeEnvironment.getApplication());
        upload();
        elsewhere.stop();
    }

    public static void upload() throws Exception {
        // The first idle gets queued events into the log before UPLOAD_LOG; the second lets the
        // upload finish before the server is read.
        idleTracker();
        AnalyticsTracker.send(AnalyticsTracker.UPLOAD_LOG);
        idleTracker();
    }

    /** The records the server received of one type with one category ("" for any). */
    public static List<JSONObject> records(StubServer server, String type, String category) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String body : server.received("/analytics")) {
            // Every body must be a JSON object with a records array; any other body throws.
            JSONArray records = new JSONObject(body).getJSONArray("records");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (record.getString("type").equals(type)
                        && (category.isEmpty() || category.equals(record.optString("category")))) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
