/*
 * Tests VAST video ads against a stub server. A video request for placement 9 is posted through
 * HttpManager, and its content is parsed into a VastAd and shown through VastManager in
 * VastVideoActivity. Playback progress comes from running ProgressTask by hand on the paused main
 * looper rather than from the activity's timers. Tracking requests reaching the server under
 * /track are then checked. Two tests build VAST XML locally to check duration parsing and media
 * file choice.
 */
package quarotor.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Await;
import com.common.util.Prefs;

import kk.quarotor.AdSdk;
import kk.quarotor.OXRequest;
import kk.quarotor.http.HttpManager;
import kk.quarotor.http.ResponseCallback;
import kk.quarotor.model.AdResponse;
import kk.quarotor.model.AdUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VastVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * A new server is started for each test and stopped after it, so recorded requests never carry
     * over between tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Prefs.put("ad_url", "http://localhost:" + server.port() + "/ad");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Advances the paused main looper by simulated time, running every posted task that falls due
     * within it.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private VastAd requestVideo() throws Exception {
        // Capacity one holds the single response. poll waits at most five seconds and gives null
        // on error or timeout, and a null result makes the test fail on the line below.
        final BlockingQueue<AdResponse> answers = new ArrayBlockingQueue<>(1);
        HttpManager.getInstance().postJson(AdSdk.getInstance().getAdUrl(), OXRequest.onBuild(app, "video", "9"),
                new ResponseCallback<AdResponse>() {
                    @Override
                    public void onSuccess(AdResponse data) {
                        answers.add(data);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                    }
                });
        // The response is expected to be an AdUnit whose content is the VAST XML.
        return VastAd.parse(((AdUnit) answers.poll(5, TimeUnit.SECONDS)).getContent());
    }

    /** The video screen, laid out and playing. */
    private VastVideoActivity play() throws Exception {
        // The listener's onComplete is recorded as "started"; the first test expects exactly one
        // such call by the time play() returns.
        VastManager.getInstance().show(app, requestVideo(), new CompleteListener() {
            @Override
            public void onComplete() {
                heard.add("started");
            }
        });
        VastVideoActivity activity = Robolectric.buildActivity(VastVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // 200 ms lets the activity's posted start-up work run. onPrepared is then called by hand,
        // since Robolectric's VideoView never prepares on its own.
        idleFor(200);
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        idleFor(0);
        // Stopping the activity's own timers leaves progress entirely to the tests, which call
        // ProgressTask directly.
        activity.stopTimers();
        return activity;
    }

    private boolean tracked(String event) {
        // Each tracking event arrives as a path such as /track/midpoint?placement=9.
        return server.received("/track").contains("/track/" + event + "?placement=9");
    }

    @Test
    public void videoPlaysWithItsTrackersThenShowsTheEndImageThatOpensTheLink() throws Exception {
        VastVideoActivity activity = play();
        assertEquals("http://localhost:" + server.port() + "/video/ad.mp4", shadowOf(activity.videoView).getVideoURIString());
        assertEquals(View.VISIBLE, activity.countdownView.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(Collections.singletonList("started"), heard);
        // Four manual ProgressTask runs stand in for playback progress.
        for (int second = 0; second < 4; second++) {
            new ProgressTask(activity).run();
        }
        // 16 s of looper time outlasts the countdown, after which the close button must be
        // visible.
        idleFor(16000);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());

        // Completing the video must put an ImageView, the end image, as the root's first child.
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
        idleFor(0);
        assertTrue(activity.root.getChildAt(0) instanceof ImageView);
        String link = "http://localhost:" + server.port() + "/click?placement=9";
        // Registers a browser activity for exactly this link, so the ACTION_VIEW intent has a
        // handler in the package manager.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        activity.root.getChildAt(0).performClick();
        idleFor(0);
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        // Tracking requests are sent asynchronously, so the test polls the server until all four
        // have arrived.
        Await.until(() -> tracked("start") && tracked("midpoint") && tracked("thirdQuartile") && tracked("complete"));
    }

    @Test
    public void closeWorksOnlyAfterTheCountdownFirstForTheEndImageThenTheScreen() throws Exception {
        VastVideoActivity activity = play();
        // A click while the countdown runs does nothing. Once it has ended, the first click shows
        // the end image and only the next click finishes the activity.
        activity.countdownView.performClick();
        assertFalse(activity.imageShown);
        idleFor(16000);
        activity.countdownView.performClick();
        idleFor(0);
        assertTrue(activity.imageShown);
        assertFalse(activity.isFinishing());
        activity.countdownView.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachQuartileFiresOnce() throws Exception {
        // Built directly with no lifecycle, with only ad and duration set, to test ProgressTask
        // alone. With 8 s the quartiles fall at 2, 4 and 6 s, and ten runs go past all of them,
        // yet each event must be sent once.
        VastVideoActivity activity = new VastVideoActivity();
        activity.ad = requestVideo();
        activity.durationSeconds = 8;
        for (int second = 0; second < 10; second++) {
            new ProgressTask(activity).run();
        }
        Await.until(() -> tracked("thirdQuartile"));
        // The extra 200 ms gives any duplicate tracking request time to arrive before counting.
        Thread.sleep(200);
        for (String event : new String[]{"firstQuartile", "midpoint", "thirdQuartile"}) {
            assertEquals(event, 1, Collections.frequency(server.received("/track"), "/track/" + event + "?placement=9"));
        }
    }

    /**
     * Builds minimal VAST XML. Each size such as "320x180" becomes the width and height attributes
     * and also the media file's url text, so getUrl shows which file was chosen.
     */
    private static VastAd vast(String duration, String... sizes) throws Exception {
        StringBuilder files = new StringBuilder();
        for (String size : sizes) {
            String[] wh = size.split("x");
            files.append("<MediaFile width=\"").append(wh[0]).append("\" height=\"").append(wh[1]).append("\">")
                    .append(size).append("</MediaFile>");
        }
        return VastAd.parse("<VAST><Duration>" + duration + "</Duration><MediaFiles>" + files + "</MediaFiles></VAST>");
    }

    @Test
    public void durationReadsSecondsMinutesAndHours() throws Exception {
        // Covers plain seconds, mm:ss and hh:mm:ss, and a fractional part is dropped: 00:00:15.250
        // gives 15.
        assertEquals(45, vast("45").getDurationSeconds());
        assertEquals(90, vast("01:30").getDurationSeconds());
        assertEquals(3605, vast("01:00:05").getDurationSeconds());
        assertEquals(15, vast("00:00:15.250").getDurationSeconds());
    }

    @Test
    public void landscapeTakesTheClosestHeightAndPortraitTheClosestWidth() throws Exception {
        VastAd ad = vast("15", "320x180", "1280x720", "720x1280");
        // At 1280x700 (landscape) the heights differ from 700 by 520, 20 and 580, so 1280x720
        // wins. At 700x1280 (portrait) the widths differ by 380, 580 and 20, so 720x1280 wins.
        assertEquals("1280x720", ad.selectMediaFile(1280, 700).getUrl());
        assertEquals("720x1280", ad.selectMediaFile(700, 1280).getUrl());
    }
}
