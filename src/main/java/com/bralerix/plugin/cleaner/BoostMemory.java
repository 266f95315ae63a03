/*
 * Produces a random memory figure of 5% to 29% of the device's total RAM, as reported by
 * DeviceMemory, and gives it out in bytes or in 8 MiB units. Each getter returns the value cached
 * by its previous call and draws a fresh value for the next call, so results lag one draw behind.
 */
package com.bralerix.plugin.cleaner;

import com.bralerix.plugin.manager.App;

import java.util.Random;

public class BoostMemory {
    private static Random random = new Random();
    private static int cachedUnits = 0;
    private static long cachedSize = 0;

    public static int bytesToUnits(long bytes) {
        final long bytesPerUnit = 8 * 1024 * 1024;
        // Integer division drops the remainder; for example, 104857600 bytes (100 MiB) divided by
        // 8388608 gives 12 units.
        return (int) (bytes / bytesPerUnit);
    }

    /**
     * 获取内存块数量
     */
    public static int getMemoryUnits() {
        int units = cachedUnits;
        cachedUnits = bytesToUnits(computeMemory());
        // On the first call the cache is still 0, so the value just drawn is returned instead of
        // an empty one.
        return units == 0 ? cachedUnits : units;
    }

    /**
     * 获取内存大小
     */
    public static long getMemorySize() {
        long size = cachedSize;
        cachedSize = computeMemory();
        return size == 0 ? cachedSize : size;
    }


    /**
     * 内存计算公式 [5%, 30%) x totalRAM
     */
    private static int computeMemory() {
        int value = 5 + random.nextInt(25);
        // For example, a draw of 12 with 2 GiB total RAM gives 0.12 × 2147483648, which is about
        // 257698037 bytes.
        return (int) (value * 0.01f * DeviceMemory.getTotalMemory(App.getAppContext()));
    }
}
