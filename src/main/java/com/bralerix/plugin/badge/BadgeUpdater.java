/*
 * Contract for one launcher's badge mechanism: set a count on a launcher component and list the
 * launcher packages it serves.
 */
package com.bralerix.plugin.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface BadgeUpdater {
    void updateBadge(Context context, ComponentName launcherComponentName, int number) throws Exception;
    List<String> getSupportedPackages();
}
