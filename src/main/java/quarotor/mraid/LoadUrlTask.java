/*
 * Runnable that loads one URL into a web view; MraidWebView posts it to the main thread to run
 * "javascript:" snippets.
 */
package quarotor.mraid;

final class LoadUrlTask implements Runnable {
    final MraidWebView webView;
    final String url;

    LoadUrlTask(MraidWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        webView.loadUrl(url);
    }
}
