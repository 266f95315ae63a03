/*
 * Tests the MRAID banner view against a stub ad server whose address is stored in the ad_url
 * preference. A banner request for placement 42 must load the server's HTML, which contains the
 * placement's click link, into the WebView. It must then send viewableChange once the main looper
 * runs, and report loaded after the page finishes. A popup request for the same placement must
 * report failure code 204 with the server's message.
 */
package quarotor.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.util.Await;
import com.common.util.Prefs;

import kk.quarotor.OXRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OXBannerViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks are kept as strings so the test can wait on them; a failure is stored as
     * its code, a space and its description.
     */
    private final List<String> heard = new ArrayList<>();
    private final BannerLoadListener listener = new BannerLoadListener() {
        @Override
        public void onBannerLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onBannerFailed(int code, String desc) {
            heard.add(code + " " + desc);
        }
    };

    @Test
    public void bannerShowsTheServersHtmlAndAnErrorAnswerFails() throws Exception {
        StubServer server = StubServer.start(0);
        Prefs.put("ad_url", "http://localhost:" + server.port() + "/ad");
        try {
            final OXBannerView banner = new OXBannerView(app);
            banner.loadBanner(OXRequest.onBuild(app, "banner", "42"), listener);
            // The WebView is created only after the response arrives off the test thread, so the
            // test polls for it.
            Await.until(() -> banner.webView != null);
            assertTrue(shadowOf(banner.webView).getLastLoadDataWithBaseURL().data.contains("/click?placement=42"));
            // Running the main looper's pending tasks lets the banner post its viewableChange
            // JavaScript call.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:mraid.onEvent('viewableChange');", shadowOf(banner.webView).getLastLoadedUrl());
            // Robolectric's WebView does not finish pages by itself, so onPageFinished is called
            // by hand; that call is what leads to onBannerLoaded.
            shadowOf(banner.webView).getWebViewClient().onPageFinished(banner.webView, "file:///android_asset/");
            Await.until(() -> heard.contains("loaded"));

            new OXBannerView(app).loadBanner(OXRequest.onBuild(app, "popup", "42"), listener);
            Await.until(() -> heard.contains("204 no popup ad for placement 42"));
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop();
        }
    }
}
