/*
 * Holds the companion image details parsed from VAST. Every getter reads the owning ad's mediaFile
 * rather than this instance's fields, and yields an empty string or 0 when the ad has none. VastAd
 * stores the single instance it builds in that field, so the values match.
 */
package quarotor.vast;

public final class MediaFile {
    VastAd ad;

    private int width;
    private int height;
    private String clickThrough;
    private String imageUrl;
    private String mimeType;

    MediaFile(VastAd ad, String mimeType, int width, int height, String imageUrl, String clickThrough) {
        this.ad = ad;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
        this.clickThrough = clickThrough;
    }

    public final String getMimeType() {
        return ad.mediaFile != null ? ad.mediaFile.mimeType : "";
    }

    public final String getClickThrough() {
        return ad.mediaFile != null ? ad.mediaFile.clickThrough : "";
    }

    public final int getWidth() {
        return ad.mediaFile != null ? ad.mediaFile.width : 0;
    }

    public final int getHeight() {
        return ad.mediaFile != null ? ad.mediaFile.height : 0;
    }

    public final String getImageUrl() {
        return ad.mediaFile != null ? ad.mediaFile.imageUrl : "";
    }
}
