/*
 * Task posted by VastAd.fireStart that calls the ad's CompleteListener on the main thread.
 */
package quarotor.vast;

final class NotifyCompleteTask implements Runnable {
    final VastAd ad;

    NotifyCompleteTask(VastAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        ad.listener.onComplete();
    }
}
