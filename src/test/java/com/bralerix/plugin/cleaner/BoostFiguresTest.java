/*
 * Checks the cleaner's size formatting and its two memory figures: DeviceMemory's total and
 * BoostMemory's drawn boost size. Both memory classes keep their result in a private static field.
 * The test therefore clears these fields by reflection before a case, and sets the system total
 * through Robolectric's ActivityManager shadow.
 */
package com.bralerix.plugin.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BoostFiguresTest {
    /**
     * 2^30 bytes, so KB, MB and GB here step by 1024.
     */
    private static final long GB = 1L << 30;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Clears the cached total so each test reads the system figure afresh.
     */
    @Before
    public void setUp() throws Exception {
        set(DeviceMemory.class, "cachedTotal", 0L);
    }

    /**
     * The null target in field.set works only because the fields written here are static.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void setDeviceMemory(long total) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void formattedSizeSwitchesUnitsAtKbMbAndGb() {
        // (1 << 20) - 1024 is 1047552 bytes, exactly 1023 KB, so a size just under a megabyte
        // stays in KB; 1572864 is 1.5 × 2^20 and formats as 1.50MB.
        assertEquals("1023.00KB", FormattedSize.formatSizeText((1 << 20) - 1024));
        assertEquals("1.50MB", FormattedSize.formatSizeText(1572864));
        FormattedSize gigabyte = FormattedSize.formatSize(GB);
        assertEquals("1.00", gigabyte.value);
        assertEquals("GB", gigabyte.unit);
        // Zero and negative sizes give empty text and an empty unit.
        assertEquals("", FormattedSize.formatSizeText(0));
        assertEquals("", FormattedSize.formatSize(-1).unit);
    }

    @Test
    public void deviceMemoryTakesTheSystemFigureElseTwoGbAndKeepsIt() throws Exception {
        setDeviceMemory(0);
        // A zero system total falls back to 2 GB, and that fallback is cached too, which is why
        // the field is cleared again before the next reading.
        assertEquals(2 * GB, DeviceMemory.getTotalMemory(app));
        set(DeviceMemory.class, "cachedTotal", 0L);
        setDeviceMemory(3 * GB);
        assertEquals(3 * GB, DeviceMemory.getTotalMemory(app));
        // With 3 GB cached, a later system total of 1 GB is ignored.
        setDeviceMemory(GB);
        assertEquals(3 * GB, DeviceMemory.getTotalMemory(app));
    }

    @Test
    public void boostMemoryIsFiveToThirtyPercentAndGivesThePreviousDraw() throws Exception {
        setDeviceMemory(GB);
        // Cleared so the loop's first call draws a new size.
        Field cached = BoostMemory.class.getDeclaredField("cachedSize");
        cached.setAccessible(true);
        cached.set(null, 0L);
        for (int i = 0; i < 20; i++) {
            long drawnBefore = (Long) cached.get(null);
            long size = BoostMemory.getMemorySize();
            // Both bounds are exclusive: with a 1 GB total, a draw must lie above 4.9% and below
            // 30% of it.
            assertTrue(size > GB * 49 / 1000 && size < GB * 30 / 100);
            // From the second call on, each result must equal the value cached by the call before.
            if (drawnBefore != 0) {
                assertEquals(drawnBefore, size);
            }
        }
    }
}
