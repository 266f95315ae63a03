/*
 * Close handler on the countdown view that acts only after the countdown finishes. During the
 * video, if the ad has an end image, it switches to that image; otherwise it closes the activity.
 */
package quarotor.vast;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final VastVideoActivity owner;

    CloseClickListener(VastVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.countdownView.isFinished()) {
            if (!owner.imageShown && owner.ad.hasMediaFile()) {
                owner.getHandler().post(new EndPlaybackTask(owner));
            } else {
                owner.finish();
            }
        }
    }
}
