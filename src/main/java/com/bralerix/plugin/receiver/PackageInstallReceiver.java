/*
 * register listens for package additions while the app runs; onReceive takes the package name from
 * the intent's package: URI and dispatches the theme only on fresh installs.
 */
package com.bralerix.plugin.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordara.theme.ThemeManager;
import com.nordara.theme.core.action.ActionDispatcher;

/**
 * When a keyboard this theme fits is installed, the theme goes to it at once, with a toast.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    public static void register(Application application) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter with no data scheme never
        // matches them.
        filter.addDataScheme("package");
        application.registerReceiver(new PackageInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        // EXTRA_REPLACING is true for updates, so reinstalls and upgrades are ignored; a missing
        // URI reaches findProvider as a null package.
        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && ThemeManager.getInstance().findProvider(pkg) != null) {
            ActionDispatcher.dispatchWithToast(context, pkg);
        }
    }
}
