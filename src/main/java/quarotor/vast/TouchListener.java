/*
 * Passes each touch to onTouchAd, ignoring any exception it raises, and returns false so the event
 * stays unconsumed for the view's own handling.
 */
package quarotor.vast;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    final VastVideoActivity activity;

    TouchListener(VastVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            VastVideoActivity.onTouchAd(activity);
        } catch (Exception e) {
            // ignored
        }

        return false;
    }
}
