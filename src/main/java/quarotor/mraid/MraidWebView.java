/*
 * WebView that renders one MRAID ad. The constructor enables JavaScript and storage, turns off
 * scrolling, installs the MRAID web and chrome clients and exposes JsBridge to the page. Events
 * reach the page's script as mraid.onEvent calls, which are sent as "javascript:" URLs loaded on
 * the main thread. MraidWebViewClient reads and clears readyPending, so the listener's ready call
 * happens once.
 */
package quarotor.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kk.quarotor.model.AdUnit;

public class MraidWebView extends WebView {
    private OXBannerView banner;
    /**
     * True until the first page finishes; MraidWebViewClient clears it after telling the listener.
     */
    boolean readyPending;
    MraidListener listener;
    private Handler handler;
    private AdUnit ad;

    public MraidWebView(Context context, final AdUnit ad, OXBannerView banner) {
        super(context);

        this.ad = ad;
        this.banner = banner;
        readyPending = true;

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());

        setWebViewClient(new MraidWebViewClient(this));
        setWebChromeClient(new MraidChromeClient(this));
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Page scripts see this object as window.bridge.
        addJavascriptInterface(new JsBridge(this), "bridge");
    }

    public void setMraidListener(MraidListener listener) {
        this.listener = listener;
    }

    // The ad content never scrolls.
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Whatever offset is requested, the view stays at 0,0.
        super.scrollTo(0, 0);
    }

    private void executeJs(String js) {
        // The "javascript:" prefix makes loadUrl run the string as script in the current page
        // instead of navigating away.
        js = "javascript:" + js;
        runOnMainThread(new LoadUrlTask(this, js));
    }

    void runOnMainThread(Runnable task) {
        // The main-looper handler is created on first use, so callers on any thread get the script
        // run on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(task);
    }

    public final void fireEvent(String event) {
        // For "ready" this builds mraid.onEvent('ready');
        String js = "mraid.onEvent('" + event + "');";
        executeJs(js);
    }
}
