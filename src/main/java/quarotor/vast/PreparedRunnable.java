/*
 * Runs on the handler after preparation: shows and starts the countdown, starts the progress timer
 * and video, records the ad start, then hides the progress bar.
 */
package quarotor.vast;

import android.view.View;

final class PreparedRunnable implements Runnable {
    final PreparedListener listener;

    PreparedRunnable(PreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.countdownView.setVisibility(View.VISIBLE);
        listener.activity.countdownView.start();
        VastVideoActivity.startProgressTimer(listener.activity);
        listener.activity.videoView.start();
        listener.activity.ad.trackStart();
        listener.activity.progressBar.setVisibility(View.GONE);
    }
}
