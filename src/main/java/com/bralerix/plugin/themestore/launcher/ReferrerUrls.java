/*
 * Maps a numeric source code to one of several fixed referrer strings, each returned by its own
 * method. referrerForType covers codes 1 to 4 and returns null for any other code, so
 * recommendReferrer is never reached through it.
 */
package com.bralerix.plugin.themestore.launcher;

public class ReferrerUrls {

    public static String backLauncherReferrer() {
        return "nokika_back_launcher%40com.ikeyboard.theme.scary.poker%26utm_content%3Dcom.ikeyboard.theme.scary.poker";
    }

    public static String tabReferrer() {
        return "kbtheme_launcher_tab%40com.ikeyboard.theme.scary.poker%26utm_content%3Dcom.ikeyboard.theme.scary.poker";
    }

    public static String applyGuessReferrer() {
        return "theme_apply_launcher_guess%40com.ikeyboard.theme.scary.poker%26utm_content%3Dcom.ikeyboard.theme.scary.poker";
    }

    public static String shortcutPicReferrer() {
        return "shortcut_launcher_tab_pic%40com.ikeyboard.theme.scary.poker%26utm_content%3Dcom.ikeyboard.theme.scary.poker";
    }

    public static String recommendReferrer() {
        return "recommend%40com.ikeyboard.theme.scary.poker%26utm_content%3Dcom.ikeyboard.theme.scary.poker";
    }

    /**
     * e.g. from 3 returns applyGuessReferrer's string, while from 7 leaves referrer null and
     * returns null.
     */
    public static String referrerForType(int from) {
        String referrer = null;
        switch (from) {
            case 4:
                referrer = backLauncherReferrer();
                break;
            case 3:
                referrer = applyGuessReferrer();
                break;
            case 1:
                referrer = tabReferrer();
                break;

            case 2:
                // Case 2 has no break and falls into default, which only breaks, so the value set
                // here is what gets returned.
                referrer = shortcutPicReferrer();
            default:
                break;
        }
        return referrer;
    }
}
