/*
 * Runs on the activity's handler after playback completes: records completion on the ad, stops the
 * countdown, and calls onAdFinished only once ad.isFinished() holds.
 */
package quarotor.vast;

final class CompletionRunnable implements Runnable {
    final CompletionListener listener;

    CompletionRunnable(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.ad.trackComplete();
        listener.activity.countdownView.stop();
        if (listener.activity.ad.isFinished()) {
            VastVideoActivity.onAdFinished(listener.activity);
        }
    }
}
