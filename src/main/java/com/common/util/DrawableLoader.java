/*
 * Loads a drawable resource and sets it as a view's background.
 */
package com.common.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class DrawableLoader {

    /**
     * Does nothing for a missing view.
     */
    public static void setBackground(Context context, int drawableId, View view) {
        if (view != null) {
            // The drawable is resolved through the given context before it is applied.
            ViewCompat.setBackground(view, ContextCompat.getDrawable(context, drawableId));
        }
    }
}
