/*
 * Callback told at most once per MraidWebView, when its first page finishes loading.
 */
package quarotor.mraid;

public interface MraidListener {
    void onReady();
}
