/*
 * Main-thread task that tells the banner's BannerLoadListener the ad loaded, reaching the banner
 * through the ReadyCallback's AdLoadListener; skipped without a listener.
 */
package quarotor.mraid;

final class NotifyReadyTask implements Runnable {
    final ReadyCallback forwarder;

    NotifyReadyTask(ReadyCallback forwarder) {
        this.forwarder = forwarder;
    }

    @Override
    public final void run() {
        if (forwarder.source.owner.listener != null) {
            forwarder.source.owner.listener.onBannerLoaded();
        }
    }
}
