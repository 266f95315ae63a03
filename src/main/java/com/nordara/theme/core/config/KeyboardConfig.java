package com.nordara.theme.core.config;

/**
 * Settings of this pack: which kind of pack it is, which priority table KeyboardPackages reads, and
 * the feature flags App copies from PluginConfig. This app is a theme pack on the main table.
 */
public class KeyboardConfig {

    /**
     * Compared by exact string: "theme", "emoji", "sound" or "sticker". Package-private and not
     * final, so this package can change it.
     */
    static String packKind = "theme";

    // "main", "special" (the main family with the special table), "groupA", "groupB" or "groupC"
    static String priorityTable = "main";

    /**
     * All flags are false until their setters run.
     */
    private static boolean themeOnlyMode;
    private static boolean liteMode;
    private static boolean soundEnabled;
    private static boolean fontEnabled;
    private static boolean effectEnabled;
    private static boolean stickerEnabled;

    public static void setThemeOnlyMode(boolean enabled) {
        themeOnlyMode = enabled;
    }

    public static void setLiteMode(boolean enabled) {
        liteMode = enabled;
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public static void setFontEnabled(boolean enabled) {
        fontEnabled = enabled;
    }

    public static void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public static void setStickerEnabled(boolean enabled) {
        stickerEnabled = enabled;
    }

    public static boolean isTheme() {
        return "theme".equals(packKind);
    }

    public static boolean isEmoji() {
        return "emoji".equals(packKind);
    }

    // A sound or sticker pack is one whose feature is on.
    public static boolean isSound() {
        return "sound".equals(packKind) && soundEnabled;
    }

    public static boolean isSticker() {
        return "sticker".equals(packKind) && stickerEnabled;
    }

    public static boolean usesMainPriorities() {
        // The special table is in the main family, so it also answers true here; ask
        // usesSpecialPriorities to tell the two apart.
        return "main".equals(priorityTable) || usesSpecialPriorities();
    }

    public static boolean usesSpecialPriorities() {
        return "special".equals(priorityTable);
    }

    public static boolean usesGroupAPriorities() {
        // priorityTable holds one value, so at most one group table matches, and never together
        // with the main family.
        return "groupA".equals(priorityTable);
    }

    public static boolean usesGroupBPriorities() {
        return "groupB".equals(priorityTable);
    }

    public static boolean usesGroupCPriorities() {
        return "groupC".equals(priorityTable);
    }
}
