/*
 * Web view client for MraidWebView. Every finished page load fires the MRAID ready event into the
 * page, and only the first one also calls the listener's onReady. Every link navigation is handed
 * to OpenUrlTask instead of loading.
 */
package quarotor.mraid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MraidWebViewClient extends WebViewClient {
    final MraidWebView owner;

    MraidWebViewClient(MraidWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url){
        if (owner.readyPending) {
            if (owner.listener != null) {
                owner.listener.onReady();
            }
            owner.readyPending = false;
        }

        owner.fireEvent(MraidEvent.ready.name());
    }

    // Links are handed to an external app instead of loading in the ad.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        owner.runOnMainThread(new OpenUrlTask(owner, url));
        return true;
    }
}
