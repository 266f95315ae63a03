/*
 * Integer constants for the two ad placement types; ShowBannerTask compares the ad's placement
 * with INLINE.
 */
package quarotor.mraid;

public final class AdType {
    public static final int INLINE = 1;
    public static final int INTERSTITIAL = 2;

    private static final int VALUES[] = {
            INLINE,
            INTERSTITIAL,
    };

    protected AdType() {

    }
}
