/*
 * Registers at run time for package install and removal broadcasts and mirrors each change into
 * the shared InstalledPackages cache.
 */
package com.nordara.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordara.theme.InstalledPackages;

/**
 * Keeps InstalledPackages current as packages are installed and removed.
 */
public class PackageReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter
        // matches none of them.
        filter.addDataScheme("package");
        // Registered on the application context so the receiver is not tied to the caller's
        // lifetime.
        context.getApplicationContext().registerReceiver(new PackageReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An update removes and adds the same package; the cached entry stays.
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // The scheme-specific part of "package:a.b" is the package name "a.b".
        String pkg = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            InstalledPackages.getInstance().addPackage(pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            InstalledPackages.getInstance().removePackage(pkg);
        }
    }
}
