/*
 * Reports an unread count to one launcher by broadcasting that launcher's counter-changed intent
 * carrying the target package, class and count. It declares that launcher's package as the only
 * one it supports.
 */
package com.bralerix.plugin.badge.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.badge.BadgeUpdater;
import com.bralerix.plugin.badge.util.BroadcastSender;

import java.util.Arrays;
import java.util.List;

public class LauncherBadgeUpdater implements BadgeUpdater {

    @Override
    public void updateBadge(Context context, ComponentName launcherComponentName, int number) throws Exception {
        // The extras name the component whose icon gets the badge; a null component name throws
        // here, and the throws clause lets that reach the caller.
        Intent intent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
        intent.putExtra("package", launcherComponentName.getPackageName());
        intent.putExtra("count", number);
        intent.putExtra("class", launcherComponentName.getClassName());
        BroadcastSender.sendIntent(context, intent);
    }

    @Override
    public List<String> getSupportedPackages() {
        return Arrays.asList("com.anddoes.launcher");
    }
}
