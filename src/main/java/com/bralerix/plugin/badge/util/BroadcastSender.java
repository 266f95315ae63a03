/*
 * Sends the intent as an ordinary broadcast through the given context.
 */
package com.bralerix.plugin.badge.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastSender {

    public static void sendIntent(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
