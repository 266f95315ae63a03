/*
 * Checks OptimizeBroadcaster's listener registry through a Recorder that appends every event it
 * hears to one shared static list. Each test clears that list before it starts. The tests cover
 * registering the same listener twice, the boost screen's show and hide events, a listener that
 * removes itself during delivery, and a listener that nothing else references being
 * garbage-collected.
 */
package com.bralerix.plugin.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralerix.plugin.cleaner.OptimizeBroadcaster.OptimizeEvent;
import com.bralerix.plugin.cleaner.OptimizeBroadcaster.OptimizeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptimizeBroadcasterTest {
    /**
     * Static so that every Recorder, including one reached only through the broadcaster, writes to
     * the list the test reads.
     */
    private static final List<OptimizeEvent> heard = new ArrayList<>();

    private static class Recorder implements OptimizeListener {
        @Override
        public void onOptimizeEvent(OptimizeEvent event) {
            heard.add(event);
        }
    }

    @Test
    public void boostScreenAnnouncesShowAndHideOncePerListener() {
        heard.clear();
        Recorder listener = new Recorder();
        OptimizeBroadcaster.getInstance().addListener(listener);
        // The same listener added twice must still hear each event once.
        OptimizeBroadcaster.getInstance().addListener(listener);
        // Setting up the boost screen announces its show, and pausing it announces its hide.
        Robolectric.buildActivity(BoostResultActivity.class,
                BoostResultActivity.createIntent(RuntimeEnvironment.getApplication())).setup().pause();
        // Removed before notifyAdShow, the listener must not record OPTIMIZE_AD_SHOW, so the
        // expected list ends at the hide.
        OptimizeBroadcaster.getInstance().removeListener(listener);
        OptimizeBroadcaster.getInstance().notifyAdShow();
        List<OptimizeEvent> expected = new ArrayList<>();
        expected.add(OptimizeEvent.OPTIMIZE_ACTIVITY_SHOW);
        expected.add(OptimizeEvent.OPTIMIZE_ACTIVITY_HIDE);
        assertEquals(expected, heard);
    }

    @Test
    public void aListenerThatRemovesItselfLeavesTheOthersTheEvent() {
        heard.clear();
        OptimizeListener once = new OptimizeListener() {
            @Override
            public void onOptimizeEvent(OptimizeEvent event) {
                // Removing itself during delivery must not stop the broadcaster reaching the
                // listener added after it.
                OptimizeBroadcaster.getInstance().removeListener(this);
            }
        };
        Recorder listener = new Recorder();
        OptimizeBroadcaster.getInstance().addListener(once);
        OptimizeBroadcaster.getInstance().addListener(listener);
        OptimizeBroadcaster.getInstance().notifyAdShow();
        // Removing the Recorder keeps it from hearing events in later tests.
        OptimizeBroadcaster.getInstance().removeListener(listener);
        assertEquals(Collections.singletonList(OptimizeEvent.OPTIMIZE_AD_SHOW), heard);
    }

    @Test
    public void aListenerNoOneHoldsIsDropped() throws Exception {
        heard.clear();
        Recorder listener = new Recorder();
        // The weak reference only observes collection; it does not keep the listener alive.
        WeakReference<Recorder> probe = new WeakReference<>(listener);
        OptimizeBroadcaster.getInstance().addListener(listener);
        listener = null;
        // System.gc is only a request, so the loop retries up to 50 times with 10 ms pauses, about
        // half a second at most.
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        // The listener was collected while still registered, so the broadcaster does not hold it
        // strongly; the notify that follows reaches nothing.
        assertTrue(probe.get() == null);
        OptimizeBroadcaster.getInstance().notifyAdHide();
        assertTrue(heard.isEmpty());
    }
}
