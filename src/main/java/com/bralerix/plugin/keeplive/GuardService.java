/*
 * start on Android O and later uses startForegroundService; onStartCommand then creates the
 * notification channel and promotes the service to the foreground with notification id 1.
 */
package com.bralerix.plugin.keeplive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.common.util.NotificationHelper;
import com.ikeyboard.theme.scary.poker.R;

/**
 * Keeps the process alive as a foreground service with a quiet notification.
 */
public class GuardService extends Service {
    private static final String CHANNEL_ID = "guard";

    public static void start(Context context) {
        Intent intent = new Intent(context, GuardService.class);
        // From O on, a service started this way must call startForeground soon or the system stops
        // the app, which onStartCommand does on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.createChannel((NotificationManager) getSystemService(NOTIFICATION_SERVICE),
                CHANNEL_ID, getString(R.string.app_name));
        // The channel constructor exists only from O; older versions use the builder without a
        // channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        startForeground(1, builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name)).build());
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
