/*
 * Builds the banner on the main thread. A new MraidWebView, sized from the ad's dp width and
 * height, is added to the banner and loaded with the ad's content. The ad is then marked viewable,
 * and a viewableChange event is fired to the page.
 */
package quarotor.mraid;

import android.widget.RelativeLayout;

final class ShowBannerTask implements Runnable {
    final OXBannerView banner;
    final MraidListener listener;

    ShowBannerTask(OXBannerView owner, MraidListener listener) {
        this.banner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        banner.webView = new MraidWebView(banner.getContext(), banner.ad, banner);
        banner.webView.setMraidListener(listener);
        // The ad's width and height are taken as dp and converted to pixels for the layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(banner.dpToPx(banner.ad.getWidth()), banner.dpToPx(banner.ad.getHeight()));
        banner.addView(banner.webView, lp);

        // Inline content is wrapped in a minimal centered page.
        String content = banner.ad.getPlacementType() == AdType.INLINE
                ? String.format("<html><head><meta name=\"viewport\" content=\"user-scalable=0\"/><style>body{margin:0;padding:0;}</style></head><body><div align=\"center\">%s</div></body></html>", banner.ad.getContent())
                : banner.ad.getContent();
        // With the asset base URL, relative references in the content resolve against the app's
        // assets.
        banner.webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);
        banner.ad.setState(AdState.VIEWABLE);
        banner.webView.fireEvent(MraidEvent.viewableChange.name());
    }
}
