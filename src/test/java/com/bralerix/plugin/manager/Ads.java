/*
 * Puts the static ad state back to empty between tests by writing fields through reflection, and
 * supplies a callback that only tallies each ad event it receives.
 */
package com.bralerix.plugin.manager;

import android.util.SparseArray;

import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdmobNativeManager;

import java.lang.reflect.Field;

/** Starts each test with no ad loaded, as a fresh process does, and counts what a callback hears. */
public class Ads {

    /**
     * Nulls both stored instances, then empties the info cache and the native holder array and
     * lowers the showing flag, so nothing an earlier test loaded is still in place.
     */
    public static void reset() throws Exception {
        set(AdManager.class, "instance", null);
        set(AdmobNativeManager.class, "instance", null);
        AdManager.adInfoCache.clear();
        AdManager.adShowing = false;
        // The holder array is reached by reflection and read with get(null), so it has to be a
        // static field.
        Field holders = AdManager.class.getDeclaredField("nativeAdHolders");
        holders.setAccessible(true);
        ((SparseArray<?>) holders.get(null)).clear();
    }

    /**
     * Passing null as the target limits this helper to static fields; an instance field would make
     * set throw.
     */
    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Every counter is public, so a test reads it directly after the code under test has called
     * back.
     */
    public static class Recorder extends AdCallback {
        public int started, loaded, failed, bidderLoaded, shown, dismissed;

        /**
         * Counts every call, whether its success flag is true or false.
         */
        @Override
        public void onAdLoadStarted(boolean success) {
            started++;
        }

        @Override
        public void onAdLoaded() {
            loaded++;
        }

        @Override
        public void onAdFailed() {
            failed++;
        }

        @Override
        public void onBidderAdLoaded() {
            bidderLoaded++;
        }

        @Override
        public void onAdShown() {
            shown++;
        }

        @Override
        public void onAdDismissed() {
            dismissed++;
        }
    }
}
