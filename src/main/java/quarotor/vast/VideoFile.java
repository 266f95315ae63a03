package quarotor.vast;

/**
 * One encoding of the ad's video, with its size in pixels.
 */
public final class VideoFile {
    final String url;
    final int width;
    final int height;

    /**
     * Package-private, so only code in quarotor.vast builds these; code there reads the fields
     * directly.
     */
    VideoFile(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
