package net.valleto.model;

import net.valleto.wallpaper.WallpaperPromotions;

/**
 * One page of the lock-screen promotion: its layout, its type (a PromotionType ordinal), its
 * background (a drawable, or a picture's address), the promoted app's package, and the fonts of
 * its week, date and time clocks.
 */
public class PromotionItem {
    public final int id;
    public final int layoutId;
    /**
     * Holds the PromotionType ordinal, so reordering that enum's constants changes what an
     * already-built item's type means.
     */
    public final int type;
    public final int backgroundResId;
    public final String backgroundPath;
    public final String packageName;
    public final String weekFontPath;
    public final String dateFontPath;
    public final String timeFontPath;

    public PromotionItem(int id, int layoutId, WallpaperPromotions.PromotionType type, int backgroundResId,
                         String backgroundPath, String packageName, String weekFontPath, String dateFontPath,
                         String timeFontPath) {
        this.id = id;
        this.layoutId = layoutId;
        // type must not be null, or ordinal() throws a NullPointerException.
        this.type = type.ordinal();
        this.backgroundResId = backgroundResId;
        this.backgroundPath = backgroundPath;
        this.packageName = packageName;
        this.weekFontPath = weekFontPath;
        this.dateFontPath = dateFontPath;
        this.timeFontPath = timeFontPath;
    }

    /**
     * A page that promotes no app.
     */
    public PromotionItem(int id, int layoutId, WallpaperPromotions.PromotionType type, int backgroundResId,
                         String backgroundPath, String weekFontPath, String dateFontPath, String timeFontPath) {
        // packageName stays null here; LockerPromotionActivity hides the page's action for such an
        // item.
        this(id, layoutId, type, backgroundResId, backgroundPath, null, weekFontPath, dateFontPath, timeFontPath);
    }
}
