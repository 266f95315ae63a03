/*
 * Banner container. loadBanner stores the listener and posts the request to the SDK's ad URL, and
 * AdLoadListener handles the reply. A banner response comes back through showAd, which keeps the
 * ad and posts ShowBannerTask to build an MraidWebView inside this layout on the main thread. The
 * listener, ad and webView fields are package-visible because those tasks read and write them.
 */
package quarotor.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kk.quarotor.AdSdk;
import kk.quarotor.OXRequest;
import kk.quarotor.http.HttpManager;
import kk.quarotor.model.AdUnit;

@SuppressWarnings("unused")
public class OXBannerView extends RelativeLayout {
    private Handler handler;

    BannerLoadListener listener;
    AdUnit ad;
    MraidWebView webView;

    public OXBannerView(Context context) {
        super(context);
    }

    public OXBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OXBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is stored before the request goes out so the reply's callbacks find it; a later
     * call replaces it.
     */
    public void loadBanner(OXRequest request, BannerLoadListener listener) {
        this.listener = listener;
        HttpManager.getInstance().postJson(AdSdk.getInstance().getAdUrl(), request, new AdLoadListener(this));
    }

    public void showAd(AdUnit ad, MraidListener listener) {
        // A null ad is ignored: no web view is built and the listener hears nothing.
        if (ad != null) {
            this.ad = ad;
            runOnMainThread(new ShowBannerTask(this, listener));
        }
    }

    @SuppressWarnings("SameParameterValue")
    int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 50 dp gives 137.5 + 0.5 = 138 px.
        return (int)((float)dp * density + 0.5F);
    }

    @SuppressWarnings("unused")
    private Activity getActivity() {
        Context ctx = getContext();
        return ctx instanceof Activity ? (Activity) ctx : null;
    }

    void runOnMainThread(Runnable task) {
        // A null task is dropped.
        if (task != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(task);
        }
    }
}
