/*
 * Callback through which OXBannerView reports a banner's load result on the main thread.
 */
package quarotor.mraid;

public interface BannerLoadListener {
    void onBannerLoaded();

    void onBannerFailed(int code, String desc);
}
