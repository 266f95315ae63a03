/*
 * Turns the web view's ready signal into a NotifyReadyTask posted on the banner's main thread.
 */
package quarotor.mraid;

final class ReadyCallback implements MraidListener {
    final AdLoadListener source;

    ReadyCallback(AdLoadListener source) {
        this.source = source;
    }

    @Override
    public final void onReady() {
        source.owner.runOnMainThread(new NotifyReadyTask(this));
    }
}
