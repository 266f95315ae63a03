package com.bralerix.plugin.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.keeplive.GuardService;

/**
 * Starts the keep-alive service after boot (declared in the manifest) and, while the app runs,
 * each time the user unlocks the screen.
 */
public class BootReceiver extends BroadcastReceiver {

    public static void register(Application application) {
        // Registered at runtime, so screen unlocks are heard only while the process lives.
        application.registerReceiver(new BootReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is read on each broadcast, so turning it off stops later starts.
        if (PluginConfig.keepAliveEnabled) {
            GuardService.start(context);
        }
    }
}
