/*
 * Returns the device's total RAM in bytes. Before Lollipop it reads /proc/meminfo; on Jelly Bean
 * and later it falls back to ActivityManager.MemoryInfo.totalMem; failing both, it uses a fixed
 * estimate by platform version. The first positive result is kept in a static cache. Because the
 * fixed estimates are positive, every call after the first returns the cache.
 */
package com.bralerix.plugin.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class DeviceMemory {
    private static final Random random = new Random();
    private static long cachedTotal = 0;

    public static long getTotalMemory(Context context) {
        if (cachedTotal > 0) {
            return cachedTotal;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cachedTotal = readMeminfoTotal();
        }
        if (cachedTotal > 0) {
            return cachedTotal;
        }

        // MemoryInfo.totalMem exists from API 16 (Jelly Bean), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                cachedTotal = memoryInfo.totalMem;
            }
        }
        if (cachedTotal > 0) {
            return cachedTotal;
        }

        // Fallback estimate by platform version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Fixed estimates: 512 MiB before Lollipop, 1 GiB before Nougat, 2 GiB after. The last
            // uses a long literal because 2048 × 1024 × 1024 is 2^31, one past int's maximum.
            cachedTotal = 512 * 1024 * 1024;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cachedTotal = 1024 * 1024 * 1024;
        } else {
            cachedTotal = 2048L * 1024 * 1024;
        }

        return cachedTotal;
    }

    // Reads MemTotal (first line of /proc/meminfo, in kB) and returns it in bytes
    private static long readMeminfoTotal() {
        long total = 0;
        try {
            File file = new File("/proc/meminfo");
            FileInputStream inputStream = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String info;
            try {
                info = br.readLine();
            } finally {
                // Closing in finally releases the reader even if readLine throws.
                br.close();
            }
            StringBuilder builder = new StringBuilder();
            // Keeps only the digits of the line; for example, "MemTotal: 1882436 kB" gives
            // 1882436, times 1024 is 1927614464 bytes.
            for (char c : info.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    builder.append(c);
                }
            }
            total = Long.parseLong(builder.toString()) * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }
}
