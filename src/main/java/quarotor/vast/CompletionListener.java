/*
 * Forwards the media player's completion callback to the activity's handler as a
 * CompletionRunnable, so completion handling runs on that handler's thread.
 */
package quarotor.vast;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VastVideoActivity activity;

    CompletionListener(VastVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.getHandler().post(new CompletionRunnable(this));
    }
}
