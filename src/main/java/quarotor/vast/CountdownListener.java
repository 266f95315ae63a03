package quarotor.vast;

import android.os.Handler;

import kk.quarotor.common.CountdownCallback;

final class CountdownListener implements CountdownCallback {
    final VastVideoActivity owner;

    CountdownListener(VastVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        Handler h = owner.getHandler();
        h.post(new ShowCloseTask(this));
    }
}
