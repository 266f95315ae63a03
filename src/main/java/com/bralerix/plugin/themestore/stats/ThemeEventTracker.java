/*
 * Static wrappers that each build an EventBuilder of string parameters and send one analytics
 * event through AnalyticsLogger with the application context. Red dot events go out as realtime
 * items in the push category with the app's own package name, while theme list and recommendation
 * events use logItemWithParams. Numbers such as positions, counts and timestamps become strings by
 * concatenation with an empty string.
 */
package com.bralerix.plugin.themestore.stats;

import com.common.analytics.AnalyticsLogger;
import com.bralerix.analytics.AnalyticsLogger.EventBuilder;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Item;

public class ThemeEventTracker {

    // 主题添加红点
    public static void trackReddotArrive() {
        EventBuilder builder = new EventBuilder();
        builder.put("pkgName", App.getAppContext().getPackageName());
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), "push", "reddot_arrive", builder);
    }

    /**
     * item must be non-null; its pkgName is sent as it is.
     */
    public static void trackThemeItemClick(Item item) {
        EventBuilder builder = new EventBuilder();
        builder.put("theme_store_theme_clicked_item_pkg", item.pkgName);
        AnalyticsLogger.logItemWithParams(App.getAppContext(), "theme_store_theme_list_item", "click", builder);
    }

    public static void trackReddotShow() {
        EventBuilder builder = new EventBuilder();
        builder.put("pkgName", App.getAppContext().getPackageName());
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), "push", "reddot_show", builder);

    }

    /**
     * from is sent under the key num, next to the app's package name.
     */
    public static void trackReddotClick(int from) {
        EventBuilder builder = new EventBuilder();
        builder.put("pkgName", App.getAppContext().getPackageName()).put("num", from + "");
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), "push", "reddot_click", builder);
    }

    /**
     * time is the wall-clock millisecond stamp taken when the event is built; position and evtcnt
     * carry from and totalCount unchanged.
     */
    public static void trackRecommendShowEvent(Item item, int from, int totalCount) {
        EventBuilder builder = new EventBuilder();
        builder.put("pkgName", App.getAppContext().getPackageName())
                .put("name", item.pkgName)
                .put("time", System.currentTimeMillis() + "")
                .put("position", from + "")
                .put("evtcnt", totalCount + "");
        AnalyticsLogger.logItemWithParams(App.getAppContext(), "theme_recommend_show", "event_shortcut", builder);

    }

    /**
     * Same parameter shape as the show event, sent under the click event name.
     */
    public static void trackRecommendClickEvent(Item item, int from, int finalItemCount) {
        EventBuilder builder = new EventBuilder();
        builder.put("pkgName", App.getAppContext().getPackageName())
                .put("name", item.pkgName)
                .put("time", System.currentTimeMillis() + "")
                .put("position", from + "")
                .put("evtcnt", finalItemCount + "");
        AnalyticsLogger.logItemWithParams(App.getAppContext(), "theme_recommend_click", "event_shortcut", builder);
    }

}
