/*
 * Stand-in for the SmartCross cross-promotion SDK, which is not served here: init and
 * setRedDotHandler, which this app calls, and deliverRedDot, which stands for the SDK's own server
 * announcing new promotions and hands that red dot to the app's handler.
 */
package com.smartcross.app;

import android.content.Context;

public class SmartCross {

    /**
     * Told how many new promotions wait behind the red dot.
     */
    public interface RedDotHandler {
        void onRedDot(Context context, int count);
    }

    private static Context context;
    private static RedDotHandler handler;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setRedDotHandler(RedDotHandler redDotHandler) {
        handler = redDotHandler;
    }

    public static void deliverRedDot(int count) {
        if (context != null && handler != null) {
            handler.onRedDot(context, count);
        }
    }
}
