/*
 * Locates cache directories and reads text assets. getCacheDirectory prefers the first external
 * cache directory, creating it if needed, and falls back to the internal cache;
 * getCacheSubdirectory builds on it, and readAssetText returns an asset's text or "".
 */
package com.common.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageUtils {
    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        // Entries can be null when external storage is unavailable, which falls through to the
        // internal cache below.
        File[] files = ContextCompat.getExternalCacheDirs(context);
        if (files != null && files.length > 0) {
            appCacheDir = files[0];
        }
        if (null != appCacheDir) {
            if (appCacheDir.exists() && appCacheDir.isDirectory()) {
                return appCacheDir;
            }
            appCacheDir.mkdirs();
            return appCacheDir;
        } else {
            return context.getCacheDir();
        }
    }

    /**
     * subDirName is resolved under whichever base getCacheDirectory picked, so it may land in
     * external or internal cache.
     */
    public static File getCacheSubdirectory(Context context, String subDirName) {
        File cacheBase = getCacheDirectory(context);
        File cacheDirectory = new File(cacheBase, subDirName);

        if (!cacheDirectory.exists() || !cacheDirectory.isDirectory()) {
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }


    public static String readAssetText(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        BufferedReader reader = null;
        String text = "";
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line = "";
            StringBuffer stringBuffer = new StringBuffer();
            // readLine strips line breaks and none are added back, so "a\nb" is returned as "ab".
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }
            // Assigned only after the whole file is read, so an IOException mid-read returns ""
            // rather than partial text.
            text = stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }
}
