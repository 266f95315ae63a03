package quarotor.vast;

public final class MediaFile {
    VastAd ad;

    private int width;
    private int height;
    private String clickThrough;
    private String imageUrl;
    private String mimeType;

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
