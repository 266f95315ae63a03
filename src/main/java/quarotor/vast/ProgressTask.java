package quarotor.vast;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
    final VastVideoActivity owner;

    ProgressTask(VastVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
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
