package com.bralerix.plugin.ad;

/**
 * What happens to an ad, from the start of its load to its dismissal.
 */
public interface AdLoadListener {
    /**
     * AdCallback implements all of these as no-ops.
     */
    void onAdLoadStarted(boolean success);

    void onAdLoaded();

    void onAdFailed();

    void onAdOpened();

    void onAdShown();

    void onAdDismissed();
}
