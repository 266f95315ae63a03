/*
 * Object exposed to the page's JavaScript under the name "bridge"; it declares no methods.
 */
package quarotor.mraid;

final class JsBridge {
    final MraidWebView webView;

    JsBridge(MraidWebView webView) {
        this.webView = webView;
    }
}
