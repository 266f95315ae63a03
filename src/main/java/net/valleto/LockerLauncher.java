package net.valleto;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.valleto.prmotion.LockerPromotionActivity;

/**
 * Opens the locker promotion screen from any context.
 */
public class LockerLauncher {
    /**
     * Starts LockerPromotionActivity in a new task. Null lists are passed on as empty lists.
     *
     * @param context    The context used to start the activity; nothing happens if null.
     * @param urls       The app urls.
     * @param packages   The app package names.
     * @param imageUrls  The hilocker image urls.
     * @param initialIdx The index of the page shown first.
     */
    public static void startLocker(Context context, ArrayList<String> urls, ArrayList<String> packages, ArrayList<String> imageUrls, int initialIdx) {
        if (context != null) {
            Intent i = new Intent(context, LockerPromotionActivity.class);
            // NEW_TASK is needed when context is not an Activity, such as a service or application
            // context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each list extra is always present, so the receiving activity reads an empty list
            // instead of null.
            if (urls == null) {
                i.putStringArrayListExtra("LOCKER_APP_URLS", new ArrayList<String>());
            } else {
                i.putStringArrayListExtra("LOCKER_APP_URLS", urls);
            }
            if (packages == null) {
                i.putStringArrayListExtra("LOCKER_APP_PKG_NAMES", new ArrayList<String>());
            } else {
                i.putStringArrayListExtra("LOCKER_APP_PKG_NAMES", packages);
            }
            if (imageUrls == null) {
                i.putStringArrayListExtra("HILOCKER_IMG_URLS", new ArrayList<String>());
            } else {
                i.putStringArrayListExtra("HILOCKER_IMG_URLS", imageUrls);
            }
            // initialIdx is passed through unchecked; the receiver must handle an index outside
            // the lists.
            i.putExtra("INITIAL_PAGE_IDX", initialIdx);
            context.startActivity(i);
        }
    }
}
