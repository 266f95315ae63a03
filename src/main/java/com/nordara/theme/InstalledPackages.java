/*
 * Keeps one process-wide list of installed PackageInfo entries. init loads it once through
 * PackageUtils, and addPackage and removePackage keep it current, marking ThemeManager dirty
 * whenever an entry is added or removed.
 */
package com.nordara.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.nordara.theme.util.PackageUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class InstalledPackages {
    private List<PackageInfo> packages = new LinkedList<>();

    private Context context;
    private boolean initialized;

    private InstalledPackages() {
    }

    private static class SingletonHolder {
        static InstalledPackages INSTANCE = new InstalledPackages();
    }

    public static InstalledPackages getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only the first call loads the list; later calls just swap in the new context without
     * reloading.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            this.context = context;
            return;
        }

        initialized = true;
        this.context = context;

        packages = PackageUtils.getInstalledPackages(context);
    }

    /**
     * Returns the live list, not a copy, so callers see later adds and removes.
     */
    public List<PackageInfo> getPackages() {
        return packages;
    }

    /**
     * Needs init to have set the context. An unknown package (null info) is ignored, and nothing
     * checks for an existing entry, so adding a package twice stores it twice.
     */
    public void addPackage(String pkg) {
        Log.e("InstalledPackagesHolder", String.valueOf(pkg));

        PackageInfo info = PackageUtils.getPackageInfo(context, pkg);
        if (info != null) {
            packages.add(info);
            ThemeManager.getInstance().markDirty();
        }
    }

    /**
     * Removes only the first entry with that name; a null or empty name does nothing.
     */
    public void removePackage(String pkg) {
        Log.e("InstalledPackagesHolder", String.valueOf(pkg));
        if (!TextUtils.isEmpty(pkg)) {
            Iterator<PackageInfo> iterator = packages.listIterator();
            while (iterator.hasNext()) {
                if (pkg.equals(iterator.next().packageName)) {
                    iterator.remove();
                    ThemeManager.getInstance().markDirty();
                    return;
                }
            }
        }
    }
}
