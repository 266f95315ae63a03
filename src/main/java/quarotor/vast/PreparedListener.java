/*
 * Reacts to player preparation only while activity.loading is set: it queues a PreparedRunnable on
 * the handler, then calls onVideoPrepared directly.
 */
package quarotor.vast;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VastVideoActivity activity;

    PreparedListener(VastVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (activity.loading) {
            activity.getHandler().post(new PreparedRunnable(this));
            VastVideoActivity.onVideoPrepared(activity);
        }
    }
}
