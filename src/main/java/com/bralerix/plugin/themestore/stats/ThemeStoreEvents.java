/*
 * Static tracking calls for the theme store, each sending one event to AnalyticsLogger and
 * repeating the same event name, and the same builder when there is one, to ThemeStoreLogger.
 * Events are grouped under source strings held in the static fields, and the four private
 * recommendation helpers per action are reached only through trackRecommend and trackRecommendTap,
 * which pick one by a numeric from code. Four send paths appear: sendItem for events without
 * parameters, logRealtimeItem for page events and most clicks, logItemWithParams for the
 * per-source recommendation shows, and logEventWithParams for the item events at the end, which
 * take no source and carry a position.
 */
package com.bralerix.plugin.themestore.stats;

import android.text.TextUtils;

import com.common.analytics.AnalyticsLogger;
import com.bralerix.analytics.AnalyticsLogger.EventBuilder;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ThemeDataManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.themestore.logging.ThemeStoreLogger;

public class ThemeStoreEvents {
    /**
     * Each string is the source, or category, under which the grouped events below are sent.
     */
    private static String backLauncherSource = "nokika_back_launcher";
    private static String pageMainSource = "page_main";
    private static String newUserSource =  "apk_new_user";
    private static String themeApplySource = "theme_apply_launcher";
    private static String shortcutSource = "shortcut";

    /**
     * Sent under the new-user source; LauncherGate.tryLaunch calls it on each attempt before
     * deciding, while trackBackShow follows only when the store is actually opened.
     */
    public static void trackBackClick() {
        AnalyticsLogger.sendItem(App.getAppContext(), newUserSource, "back_click");
        ThemeStoreLogger.logEvent(newUserSource, "back_click");
    }

    public static void trackBackShow() {
        AnalyticsLogger.sendItem(App.getAppContext(), backLauncherSource, "show");
        ThemeStoreLogger.logEvent(backLauncherSource, "show");
    }

    public static void trackBackExit() {
        AnalyticsLogger.sendItem(App.getAppContext(), backLauncherSource, "back");
        ThemeStoreLogger.logEvent(backLauncherSource, "back");
    }

    /**
     * Reached only from trackRecommend with from 4; logs the recommended package under the back
     * launcher source.
     */
    private static void trackRecommendShow(Recommend recommend) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", recommend.getPkg_name());
        AnalyticsLogger.logItemWithParams(App.getAppContext(), backLauncherSource, "recommend_show", builder);
        ThemeStoreLogger.logEventWithParams(backLauncherSource, "recommend_show", builder);
    }

    /**
     * Reached only from trackRecommendTap with from 4; sent through logRealtimeItem, whereas the
     * matching show uses logItemWithParams.
     */
    private static void trackRecommendClick(Recommend recommend) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", recommend.getPkg_name());
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), backLauncherSource, "recommend_click", builder);
        ThemeStoreLogger.logEventWithParams(backLauncherSource, "recommend_click", builder);
    }

    /**
     * inReddotPeriod is sent as the string 1 or 0 under the key reddot; the following page events
     * build the same single parameter.
     */
    public static void trackPageEnter(boolean inReddotPeriod) {
        EventBuilder builder = new EventBuilder();
        builder.put("reddot", inReddotPeriod ? "1" : "0");
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), pageMainSource, "page_enter", builder);
        ThemeStoreLogger.logEventWithParams(pageMainSource, "page_enter", builder);
    }

    public static void trackThemePageShow(boolean inReddotPeriod) {
        EventBuilder builder = new EventBuilder();
        builder.put("reddot", inReddotPeriod ? "1" : "0");
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), pageMainSource, "theme_page_show", builder);
        ThemeStoreLogger.logEventWithParams(pageMainSource, "theme_page_show", builder);
    }

    public static void trackLauncherPageShow(boolean inReddotPeriod) {
        EventBuilder builder = new EventBuilder();
        builder.put("reddot", inReddotPeriod ? "1" : "0");
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), pageMainSource, "launcher_page_show", builder);
        ThemeStoreLogger.logEventWithParams(pageMainSource, "launcher_page_show", builder);
    }

    public static void trackLauncherClick(boolean inReddotPeriod) {
        EventBuilder builder = new EventBuilder();
        builder.put("reddot", inReddotPeriod ? "1" : "0");
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), pageMainSource, "launcher_click", builder);
        ThemeStoreLogger.logEventWithParams(pageMainSource, "launcher_click", builder);
    }

    public static void trackThemeClick(boolean inReddotPeriod) {
        EventBuilder builder = new EventBuilder();
        builder.put("reddot", inReddotPeriod ? "1" : "0");
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), pageMainSource, "theme_click", builder);
        ThemeStoreLogger.logEventWithParams(pageMainSource, "theme_click", builder);
    }

    /**
     * Reached only from trackRecommendTap with from 1, under the main page source.
     */
    private static void trackLauncherPicClick(Recommend recommend) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", recommend.getPkg_name());
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), pageMainSource, "launcher_pic_click", builder);
        ThemeStoreLogger.logEventWithParams(pageMainSource, "launcher_pic_click", builder);
    }

    /**
     * Reached only from trackRecommend with from 1.
     */
    private static void trackLauncherPicShow(Recommend recommend) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", recommend.getPkg_name());
        AnalyticsLogger.logItemWithParams(App.getAppContext(), pageMainSource, "launcher_pic_show", builder);
        ThemeStoreLogger.logEventWithParams(pageMainSource, "launcher_pic_show", builder);
    }

    /**
     * Sent by LauncherThemeUtils.openStoreIfNeeded just before it starts the store activity.
     */
    public static void trackThemeShow() {
        AnalyticsLogger.sendItem(App.getAppContext(), themeApplySource, "show");
        ThemeStoreLogger.logEvent(themeApplySource, "show");
    }

    /**
     * Reached only from trackRecommend with from 3, under the theme apply source.
     */
    private static void trackGuessShow(Recommend recommend) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", recommend.getPkg_name());
        AnalyticsLogger.logItemWithParams(App.getAppContext(), themeApplySource, "guess_show", builder);
        ThemeStoreLogger.logEventWithParams(themeApplySource, "guess_show", builder);
    }

    /**
     * Reached only from trackRecommendTap with from 3.
     */
    private static void trackGuessClick(Recommend recommend) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", recommend.getPkg_name());
        AnalyticsLogger.logRealtimeItem(App.getAppContext(), themeApplySource, "guess_click", builder);
        ThemeStoreLogger.logEventWithParams(themeApplySource, "guess_click", builder);
    }

    /**
     * The four shortcut tab events carry no parameters and go through sendItem.
     */
    public static void trackThemeTabShow() {
        AnalyticsLogger.sendItem(App.getAppContext(), shortcutSource, "theme_tab_show");
        ThemeStoreLogger.logEvent(shortcutSource, "theme_tab_show");
    }

    public static void trackThemeTabClick() {
        AnalyticsLogger.sendItem(App.getAppContext(), shortcutSource, "theme_tab_click");
        ThemeStoreLogger.logEvent(shortcutSource, "theme_tab_click");
    }

    public static void trackLauncherTabShow() {
        AnalyticsLogger.sendItem(App.getAppContext(), shortcutSource, "launcher_tab_show");
        ThemeStoreLogger.logEvent(shortcutSource, "launcher_tab_show");
    }

    public static void trackLauncherTabClick() {
        AnalyticsLogger.sendItem(App.getAppContext(), shortcutSource, "launcher_tab_click");
        ThemeStoreLogger.logEvent(shortcutSource, "launcher_tab_click");
    }

    /**
     * Reached only from trackRecommend with from 2, under the shortcut source.
     */
    private static void trackLauncherTabPicShow(Recommend recommend) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", recommend.getPkg_name());
        AnalyticsLogger.logItemWithParams(App.getAppContext(), shortcutSource, "launcher_tab_pic_show", builder);
        ThemeStoreLogger.logEventWithParams(shortcutSource, "launcher_tab_pic_show", builder);
    }

    /**
     * Reached only from trackRecommendTap with from 2; unlike the other click helpers it uses
     * logItemWithParams instead of logRealtimeItem.
     */
    private static void trackLauncherTabPicClick(Recommend recommend) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", recommend.getPkg_name());
        AnalyticsLogger.logItemWithParams(App.getAppContext(), shortcutSource, "launcher_tab_pic_click", builder);
        ThemeStoreLogger.logEventWithParams(shortcutSource, "launcher_tab_pic_click", builder);
    }

    /**
     * Picks the show event by from code: 4 back launcher, 3 theme apply guess, 2 shortcut tab
     * picture, 1 main page launcher picture, and any other code logs nothing; e.g.
     * trackRecommend(2, r) sends launcher_tab_pic_show under the shortcut source.
     */
    public static void trackRecommend(int from, Recommend recommend) {
        switch (from) {
            case 4:
                trackRecommendShow(recommend);
                break;
            case 3:
                trackGuessShow(recommend);
                break;
            case 2:
                trackLauncherTabPicShow(recommend);
                break;

            case 1:
                trackLauncherPicShow(recommend);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same code mapping as trackRecommend for click events; unknown codes are ignored.
     */
    public static void trackRecommendTap(int from, Recommend recommend) {
        switch (from) {
            case 4:
                trackRecommendClick(recommend);
                break;
            case 3:
                trackGuessClick(recommend);
                break;
            case 2:
                trackLauncherTabPicClick(recommend);
                break;

            case 1:
                trackLauncherPicClick(recommend);
                break;
            default:
                break;
        }
    }

    /**
     * Logged by event name alone, with no source, and unlike the item show events below it adds no
     * groupid.
     */
    public static void trackRecommendItemClick(Item item, int position) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", item.pkgName);
        builder.put("position", position + "");
        AnalyticsLogger.logEventWithParams(App.getAppContext(), "theme_recommend_click", builder);
        ThemeStoreLogger.logEventWithParams("theme_recommend_click", builder);
    }

    /**
     * A null or empty pkgName is reported as the app's own package name; e.g. a banner without a
     * package is logged as this app at its position.
     */
    public static void trackBannerShow(Item item, int position) {
        EventBuilder builder = new EventBuilder();
        String pkgName = item.pkgName;
        builder.put("name", TextUtils.isEmpty(pkgName) ? App.getAppContext().getPackageName() : pkgName);
        builder.put("position", position + "");
        // groupid is ThemeDataManager's dataKey as read at the moment the event is built.
        builder.put("groupid", ThemeDataManager.getInstance().dataKey);
        AnalyticsLogger.logEventWithParams(App.getAppContext(), "theme_banner_show", builder);
        ThemeStoreLogger.logEventWithParams("theme_banner_show", builder);
    }

    /**
     * Unlike trackBannerShow, pkgName is sent as it is, with no fallback for an empty value.
     */
    public static void trackRecommendItemShow(Item item, int position) {
        EventBuilder builder = new EventBuilder();
        builder.put("name", item.pkgName);
        builder.put("position", position + "");
        builder.put("groupid", ThemeDataManager.getInstance().dataKey);
        AnalyticsLogger.logEventWithParams(App.getAppContext(), "theme_recommend_show", builder);
        ThemeStoreLogger.logEventWithParams("theme_recommend_show", builder);

    }
}
