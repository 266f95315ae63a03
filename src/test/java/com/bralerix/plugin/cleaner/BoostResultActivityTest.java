/*
 * Drives BoostResultActivity and its try-out subclass through the boost animation and the swap to
 * the result ad. Animations are held on a paused Choreographer, and the boost's worker thread is
 * blocked until a test lets it finish. Time moves only through run, which steps the main looper in
 * 20 ms frames. finishBoost releases the worker, drains its looper and runs 200 ms more so the
 * result reaches the screen, where the tests read the ad title, the boosted figures and view
 * visibility.
 */
package com.bralerix.plugin.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.manager.Ads;
import com.bralerix.plugin.manager.App;
import com.common.util.Prefs;
import com.ikeyboard.theme.scary.poker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BoostResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One-shot latch that blocks the task posted to the worker in setUp; either finishBoost or
     * tearDown opens it.
     */
    private final CountDownLatch boostHeld = new CountDownLatch(1);

    /**
     * Holds the worker thread, so that each test says when the boost may finish, and lets the
     * animations move only as the test moves the clock.
     */
    @Before
    public void setUp() throws Exception {
        Ads.reset();
        // Paused, so animation frames follow the looper clock that run advances.
        ShadowChoreographer.setPaused(true);
        // Posted before any activity starts, this task occupies the worker looper, so boost work
        // the screen posts there queues behind it.
        App.postToWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    boostHeld.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Opens the latch even when a test never called finishBoost, so the worker is not left
        // blocked for the next test.
        boostHeld.countDown();
    }

    /** Moves the clock in frames of 20 ms. */
    private static void run(long millis) {
        // The loop is inclusive: run(0) still advances one 20 ms frame, and run(200) advances 11
        // frames, 220 ms in all.
        for (long time = 0; time <= millis; time += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the boost on the worker thread finish and report back. */
    private void finishBoost() {
        boostHeld.countDown();
        // With the latch open, draining the worker looper runs the queued boost work.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        // Lets the results posted back to the main looper reach the screen.
        run(200);
    }

    private static String adTitle(BoostResultActivity screen) {
        return ((TextView) screen.adContainer.findViewById(R.id.ad_title)).getText().toString();
    }

    private static String text(BoostResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void boostCountsUpLaunchesTheRocketAndEndsOnTheBoostDoneAd() {
        Intent intent = BoostResultActivity.createIntent(app);
        BoostResultActivity screen = Robolectric.buildActivity(BoostResultActivity.class, intent).setup().get();
        // One frame is enough for the boosting ad to appear.
        run(0);
        assertEquals("Ad admob-native-id-notificationbar", adTitle(screen));
        run(7500);
        // Mid-animation the figure has two decimals and a KB, MB or GB unit, the same shape
        // FormattedSize produces.
        assertTrue(text(screen, R.id.boostingNumTV).matches("\\d+\\.\\d\\d"));
        assertTrue(text(screen, R.id.boostingUnitTV).matches("KB|MB|GB"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rocketIV).getVisibility());

        finishBoost();
        assertEquals("Ad admob-native-id-notificationbar-done", adTitle(screen));
        // The freed figure is a two-digit whole number of MB.
        assertTrue(text(screen, R.id.boostedSizeTV).matches("\\d\\d\\.00MB of memory freed"));
        // After ten more seconds the rocket and the boosting views are gone, and the ad has the
        // screen while the done icon stays invisible.
        run(10000);
        assertEquals(View.GONE, screen.findViewById(R.id.rocketIV).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.boostingContainer).getVisibility());
        assertEquals(View.VISIBLE, screen.adContainer.getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.doneIV).getVisibility());
    }

    @Test
    public void tryOutBoostUsesTheTryOutUnitsAndTheirDefaults() {
        // A blank id stored for the try-out boosting unit makes the screen load the default unit
        // instead, as the ad title shows.
        Prefs.put("admob_native_id_try_out_kb_boosting", " ");
        BoostResultActivity screen = Robolectric.buildActivity(TryOutKeyboardBoostResultActivity.class,
                TryOutKeyboardBoostResultActivity.createTryOutIntent(app)).setup().get();
        run(0);
        assertEquals("Ad admob-native-id-try-out-kb-boosting-default", adTitle(screen));
        finishBoost();
        assertEquals("Ad admob-native-id-try-out-kb-boost-done", adTitle(screen));
    }

    @Test
    public void boostDoneAfterTheResultSwapsTheResultForTheAd() {
        BoostResultActivity screen = Robolectric.buildActivity(BoostResultActivity.class,
                BoostResultActivity.createIntent(app)).setup().get();
        // With the worker still held, 17.5 s lets the animation end first: the done icon shows and
        // the ad stays invisible.
        run(17500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.doneIV).getVisibility());
        assertEquals(View.INVISIBLE, screen.adContainer.getVisibility());

        // A boost that finishes after that swaps the done icon out for the ad within a second.
        finishBoost();
        run(1000);
        assertEquals(View.GONE, screen.findViewById(R.id.doneIV).getVisibility());
        assertEquals(View.VISIBLE, screen.adContainer.getVisibility());
    }
}
