/*
 * Main-thread task that carries an error code and message from AdLoadListener to the banner's
 * BannerLoadListener. It does nothing when no listener is set.
 */
package quarotor.mraid;

final class NotifyErrorTask implements Runnable {
    final AdLoadListener owner;
    final int code;
    final String message;

    NotifyErrorTask(AdLoadListener owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (owner.owner.listener != null) {
            owner.owner.listener.onBannerFailed(code, message);
        }
    }
}
