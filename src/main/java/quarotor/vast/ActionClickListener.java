/*
 * Click handler for the end image. While the image shows, it opens the companion's click-through;
 * otherwise it acts only after the countdown, opening the ad's click-through. Each accepted click
 * fires the complete trackers.
 */
package quarotor.vast;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final VastVideoActivity owner;

    ActionClickListener(VastVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.imageShown) {
            owner.openUrl(owner.ad.getMediaFile().getClickThrough());
            owner.ad.fireComplete();
        } else if (owner.countdownDone && owner.countdownView.isFinished()) {
            owner.openUrl(owner.ad.getClickThrough());
            owner.ad.fireComplete();
        }
    }
}
