package com.common.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits up to 5 s for work on other threads, running the main looper meanwhile. */
public class Await {
    public static void until(Callable<Boolean> condition) throws Exception {
        // At most 100 tries of 50 ms, about 5 s; the condition is checked once more afterwards, so
        // a timeout fails the test.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
