/*
 * Chrome client installed on each MraidWebView. Both overrides defer straight to WebChromeClient,
 * so custom-view and progress events get the platform's default handling.
 */
package quarotor.mraid;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MraidChromeClient extends WebChromeClient {
    final MraidWebView owner;

    MraidChromeClient(MraidWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
