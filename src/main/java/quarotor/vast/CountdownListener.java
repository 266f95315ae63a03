/*
 * When the countdown ends, makes the skip button visible by posting ShowCloseTask to the
 * activity's main-thread handler.
 */
package quarotor.vast;


import kk.quarotor.common.CountdownCallback;

final class CountdownListener implements CountdownCallback {
    final VastVideoActivity owner;

    CountdownListener(VastVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        owner.getHandler().post(new ShowCloseTask(this));
    }
}
