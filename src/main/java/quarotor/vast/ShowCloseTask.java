/*
 * Main-thread step that shows the activity's skip button once the countdown finishes.
 */
package quarotor.vast;

import android.view.View;

final class ShowCloseTask implements Runnable {
    final CountdownListener owner;

    ShowCloseTask(CountdownListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.closeButton.setVisibility(View.VISIBLE);
    }
}
