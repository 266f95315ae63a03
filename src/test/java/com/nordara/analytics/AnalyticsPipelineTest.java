/*
 * Tests the analytics path from logging calls through AnalyticsTracker to uploads received by a
 * local StubServer, reading the records back by type and category through Uploads. Each test
 * points analytics_url at its own server. The tests cover queued, deduplicated and realtime
 * events, events held until onReady, blacklist filtering, metadata sent once per interval, and
 * events kept after a failed upload.
 */
package com.nordara.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.bralerix.analytics.AnalyticsLogger.EventBuilder;
import com.common.analytics.AnalyticsLogger;
import com.common.util.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPipelineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Uploads.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<JSONObject> received(String type, String category) throws Exception {
        // An empty category matches records of any category.
        return Uploads.records(server, type, category);
    }

    private void upload() throws Exception {
        Uploads.upload();
    }

    private AnalyticsTracker startTracker() throws Exception {
        // start, then onReady, then idling means events posted after this are handled at once
        // rather than held for replay.
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.start(app, new Bundle());
        tracker.onReady();
        Uploads.idleTracker();
        return tracker;
    }

    @Test
    public void queuedDedupedAndRealtimeEventsReachTheServer() throws Exception {
        AnalyticsLogger.init(app, "key", "secret");
        AnalyticsLogger.logItem(app, "queued", "item");
        AnalyticsLogger.logEventWithParams(app, "deduped", new EventBuilder().put("name", "n"));
        AnalyticsLogger.logEventWithParams(app, "deduped", new EventBuilder().put("name", "n"));
        AnalyticsLogger.logRealtimeEvent(app, "realtime", "item", "click", null);
        // A realtime event has not reached the server straight after logging.
        assertTrue(received("event", "realtime").isEmpty());

        // Pausing an activity and sending a connectivity broadcast trigger the send here, with no
        // direct upload() call; the two identical deduped events then arrive as one record with
        // evtcnt "2".
        Robolectric.buildActivity(Activity.class).setup().pause();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Uploads.idleTracker();

        assertEquals("item", received("event", "queued").get(0).getString("action"));
        List<JSONObject> deduped = received("event", "deduped");
        assertEquals(1, deduped.size());
        assertEquals("2", deduped.get(0).getJSONObject("extras").getString("evtcnt"));
        JSONObject realtime = received("event", "realtime").get(0);
        assertEquals("click", realtime.getString("label"));
        assertEquals("1", realtime.getJSONObject("extras").getString("realtime_event"));
    }

    @Test
    public void eventsBeforeOnReadyAreReplayedAfterIt() throws Exception {
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.start(app, new Bundle());
        // Events posted before onReady are held, the null-extras one too, so the upload sends
        // nothing until onReady replays both.
        tracker.postEvent("pending", "action", "label", new Bundle());
        tracker.postEvent("pending", "no extras", "label", null);
        upload();
        assertTrue(received("event", "pending").isEmpty());
        tracker.onReady();
        Uploads.idleTracker();
        assertEquals(2, received("event", "pending").size());
    }

    @Test
    public void blacklistedEventIsDropped() throws Exception {
        // The rule "black/drop" matches a category and action pair, so only the "drop" event is
        // dropped.
        Prefs.put("analytics_blacklist", "black/drop");
        AnalyticsTracker tracker = startTracker();
        tracker.postEvent("black", "drop", "label", new Bundle());
        tracker.postEvent("black", "keep", "label", new Bundle());
        upload();
        List<JSONObject> black = received("event", "black");
        assertEquals(1, black.size());
        assertEquals("keep", black.get(0).getString("action"));
    }

    @Test
    public void newSessionSendsMetadataOnceWithinTheInterval() throws Exception {
        AnalyticsTracker tracker = startTracker();
        Bundle metadata = new Bundle();
        metadata.putString("launch_type", "app");
        // Two identical bundles in one interval give one meta record and one meta_event event.
        tracker.postBundle(metadata);
        tracker.postBundle(metadata);
        upload();
        assertEquals(1, received("meta", "").size());
        assertEquals(1, received("event", "meta_event").size());
    }

    @Test
    public void failedUploadKeepsTheEventsForTheNextOne() throws Exception {
        AnalyticsTracker tracker = startTracker();
        // Port 1 is expected to fail, so the event stays kept; pointing back at the server makes
        // the second upload deliver it exactly once.
        Prefs.put("analytics_url", "http://localhost:1/analytics");
        tracker.postEvent("kept", "action", "label", new Bundle());
        upload();
        Uploads.pointAt(server);
        // Checks that the failed attempt left nothing on this server before the retry.
        assertFalse(server.received("/analytics").toString().contains("kept"));
        upload();
        assertEquals(1, received("event", "kept").size());
    }
}
