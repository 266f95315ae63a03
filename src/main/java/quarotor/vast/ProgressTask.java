/*
 * Timer task that runs each second on the timer's thread. It counts played seconds and fires the
 * highest quartile reached; VastAd's flags keep each quartile to a single send.
 */
package quarotor.vast;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
    final VastVideoActivity owner;

    ProgressTask(VastVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Under the activity's lock, as stopTimers and startProgressTimer on the main thread are.
        synchronized (owner) {
            owner.elapsedSeconds++;
            if (owner.elapsedSeconds > owner.durationSeconds) {
                owner.stopTimers();
            } else if (owner.elapsedSeconds >= owner.durationSeconds * 3 / 4) {
                owner.ad.fireThirdQuartile();
            } else if (owner.elapsedSeconds >= owner.durationSeconds / 2) {
                owner.ad.fireMidpoint();
            } else if (owner.elapsedSeconds >= owner.durationSeconds / 4) {
                owner.ad.fireFirstQuartile();
            }
        }
    }
}
