/*
 * Tests HttpManager's getText, postJson and loadBitmap against a local StubServer and FixedAnswers
 * URLs with set status codes and bodies. The one callback puts success data, or "code message" for
 * errors, into a blocking queue. next() waits up to 5 s for it, so each call's answer is taken
 * before the next request, and a timeout yields null, which fails the check. setUp writes the
 * server's /ad path to the ad_url pref.
 */
package kk.quarotor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import kk.quarotor.AdSdk;
import kk.quarotor.OXRequest;
import kk.quarotor.core.ErrorCode;
import kk.quarotor.model.AdResponse;
import kk.quarotor.model.AdUnit;

import com.common.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.FixedAnswers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks may arrive on another thread; the blocking queue hands their results to the test
     * thread.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final ResponseCallback<Object> callback = new ResponseCallback<Object>() {
        @Override
        public void onSuccess(Object data) {
            results.add(data);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            results.add(errCode + " " + errMsg);
        }
    };
    private StubServer server;
    private FixedAnswers answers;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        answers = new FixedAnswers();
        Prefs.put("ad_url", "http://localhost:" + server.port() + "/ad");
    }

    @After
    public void tearDown() {
        server.stop();
        answers.close();
    }

    private Object next() throws InterruptedException {
        // Gives null if no callback arrives within 5 s.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private AdUnit post(String adType) throws Exception {
        // The double cast lets the untyped callback serve as a ResponseCallback<AdResponse>; the
        // result is then cast to AdUnit.
        HttpManager.getInstance().postJson(AdSdk.getInstance().getAdUrl(), OXRequest.onBuild(app, adType, "7"),
                (ResponseCallback<AdResponse>) (ResponseCallback<?>) callback);
        return (AdUnit) next();
    }

    @Test
    public void getTextGivesTheBodyOrTheReasonItCannot() throws Exception {
        HttpManager.getInstance().getText(answers.url(200, "hello"), (ResponseCallback) callback);
        assertEquals("hello", next());
        // A 200 with an empty body is reported as SERVER_ERROR "response data null", a 404 as
        // "server response error", and a refused connection as NETWORK_ERROR with the reason after
        // it.
        HttpManager.getInstance().getText(answers.url(200, ""), (ResponseCallback) callback);
        assertEquals(ErrorCode.SERVER_ERROR + " response data null", next());
        HttpManager.getInstance().getText(answers.url(404, "gone"), (ResponseCallback) callback);
        assertEquals(ErrorCode.SERVER_ERROR + " server response error", next());
        HttpManager.getInstance().getText("http://localhost:1/", (ResponseCallback) callback);
        assertTrue(((String) next()).startsWith(ErrorCode.NETWORK_ERROR + " "));
    }

    @Test
    public void postJsonReadsEachKindOfAnswer() throws Exception {
        // The "7" given to onBuild comes back in the banner's click URL as placement=7, and the
        // banner is 320 wide.
        AdUnit banner = post("banner");
        assertEquals("banner", banner.getType());
        assertEquals(320, banner.getWidth());
        assertTrue(banner.getContent().contains("/click?placement=7"));
        assertEquals("native", post("native").getType());
        AdUnit video = post("video");
        assertEquals("video", video.getType());
        // Video content is expected to be VAST markup.
        assertTrue(video.getContent().startsWith("<VAST"));

        HttpManager.getInstance().postJson(AdSdk.getInstance().getAdUrl(), OXRequest.onBuild(app, "audio", "7"),
                (ResponseCallback) callback);
        // An "audio" request is answered with code 204 and the server's message, passed to onError
        // as it is.
        assertEquals("204 no audio ad for placement 7", next());
        HttpManager.getInstance().postJson(answers.url(200, "not json"), OXRequest.onBuild(app, "banner", "7"),
                (ResponseCallback) callback);
        // A 200 body that is not JSON gives PARSE_ERROR.
        assertEquals(ErrorCode.PARSE_ERROR + " content parse error", next());
        HttpManager.getInstance().postJson("http://localhost:1/", OXRequest.onBuild(app, "banner", "7"),
                (ResponseCallback) callback);
        assertTrue(((String) next()).startsWith(ErrorCode.NETWORK_ERROR + " "));
    }

    @Test
    public void loadBitmapDecodesTheImage() throws Exception {
        HttpManager.getInstance().loadBitmap("http://localhost:" + server.port() + "/img/icon.png", (ResponseCallback) callback);
        // The icon at /img/icon.png is expected to decode to a bitmap 32 pixels wide.
        assertEquals(32, ((Bitmap) next()).getWidth());
    }
}
