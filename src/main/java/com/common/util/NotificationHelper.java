/*
 * Creates a high-importance notification channel on Android O and later when a manager is given;
 * on older versions or with a null manager it does nothing.
 */
package com.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class NotificationHelper {
    public static void createChannel(NotificationManager manager, String channelId, String channelName){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }
}
