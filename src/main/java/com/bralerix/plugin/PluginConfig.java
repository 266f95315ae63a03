package com.bralerix.plugin;

/**
 * Build settings of this plugin app: ads on, native ads preferred, the install and exit guides
 * on, keep-alive on (at boot, unlock and each resume).
 */
public class PluginConfig {
    public static boolean adEnabled = true;
    /**
     * A boxed Boolean: assigning null to it makes any read that unboxes it throw
     * NullPointerException.
     */
    public static Boolean nativeAdEnabled = true;
    public static boolean useNativeAd = true;
    public static boolean adResourceEnabled = false;

    /**
     * Switches for optional content, all off in this build.
     */
    public static boolean themeOnlyMode = false;
    public static boolean liteMode = false;
    public static boolean soundEnabled = false;
    public static boolean fontEnabled = false;
    public static boolean effectEnabled = false;
    public static boolean stickerEnabled = false;

    public static boolean installGuideEnabled = true;
    public static boolean exitGuideEnabled = true;

    public static boolean keepAliveEnabled = true;
    public static boolean keepAliveOnResume = true;
}
