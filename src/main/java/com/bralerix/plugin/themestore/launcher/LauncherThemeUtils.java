/*
 * Static helpers that place a preview Item, marked by the key VIEW_TYPE_ACTIVE_PREVIEW, into theme
 * lists and that route into the launcher theme store. insertPreview and createPreviewList build
 * the preview entry the same way, and openStoreIfNeeded starts the store for a result only when
 * the given StateHolder reports state 4.
 */
package com.bralerix.plugin.themestore.launcher;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.nordara.theme.StateHolder;
import com.bralerix.plugin.activity.BaseAdActivity;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.activity.LauncherThemeStoreActivity;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.bralerix.plugin.themestore.stats.ThemeStoreEvents;

import java.util.ArrayList;
import java.util.List;

public class LauncherThemeUtils {
    public static LauncherGate getInstance() {
        return LauncherGate.getInstance();
    }

    public static Class<? extends BaseAdActivity> getTabActivityClass() {
        return TabThemeActivity.class;
    }

    /**
     * Changes and returns the caller's list together with the preview's index. With more than
     * three items the last two move to the front and the preview goes at index 2; e.g. [A,B,C,D,E]
     * becomes [D,E,preview,A,B,C] with position 2. With three or fewer it is appended; e.g. [A,B]
     * becomes [A,B,preview] at position 2, and an empty list gives position 0.
     */
    public static Pair<List<Item>, Integer> insertPreview(List<Item> list) {
        Item item = new Item();
        item.image = "android.resource://com.ikeyboard.theme.scary.poker/2131165423";
        item.key = "VIEW_TYPE_ACTIVE_PREVIEW";

        int position = 2;
        if (list.size() > 3) {
            // Move the last two items to the front, then insert the preview at index 2
            Item last1 = list.remove(list.size() - 1);
            list.add(0, last1);

            Item last2 = list.remove(list.size() - 1);
            list.add(0, last2);
            list.add(2, item);
        } else {
            list.add(item);
            position = list.size() - 1;
        }
        return new Pair<>(list, position);
    }

    public static List<Item> createPreviewList() {
        Item item = new Item();
        item.image = "android.resource://com.ikeyboard.theme.scary.poker/2131165423";
        item.key = "VIEW_TYPE_ACTIVE_PREVIEW";

        List<Item> list = new ArrayList<>();
        list.add(item);
        return list;

    }

    /**
     * True only for a TabThemeActivity whose current tab index is 1.
     */
    public static boolean isTabTheme(Activity activity) {
        if (activity instanceof TabThemeActivity) {
            if (((TabThemeActivity) activity).getCurrentTabIndex() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the store was started; the activity gets the outcome in onActivityResult
     * under request code 102.
     */
    public static boolean openStoreIfNeeded(StateHolder holder, Activity activity) {
        boolean isStoreOpened;
        if (holder.getState() == 4) {
            isStoreOpened = true;
            ThemeStoreEvents.trackThemeShow();

            Intent intent = new Intent(activity, LauncherThemeStoreActivity.class);
            intent.putExtra("use_type", 30);
            activity.startActivityForResult(intent, 102);
        } else {
            isStoreOpened = false;
        }
        return isStoreOpened;
    }
}
