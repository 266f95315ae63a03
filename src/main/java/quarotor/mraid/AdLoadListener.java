/*
 * Handles the ad server's reply for one OXBannerView. A response of type "banner" goes to the view
 * for display. Any other type, or a transport failure, reaches the view's listener as an error on
 * the main thread.
 */
package quarotor.mraid;

import kk.quarotor.core.ErrorCode;
import kk.quarotor.http.ResponseCallback;
import kk.quarotor.model.AdResponse;
import kk.quarotor.model.AdUnit;

final class AdLoadListener implements ResponseCallback {
    final OXBannerView owner;

    AdLoadListener(OXBannerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object object) {
        AdResponse response = (AdResponse) object;
        if (response.getType().equals("banner")) {
            AdUnit ad = (AdUnit) response;
            owner.showAd(ad, new ReadyCallback(this));
        } else {
            onError(ErrorCode.PARSE_ERROR, "not a banner");
        }
    }

    @Override
    public final void onError(int code, String desc) {
        owner.runOnMainThread(new NotifyErrorTask(this, code, desc));
    }
}
