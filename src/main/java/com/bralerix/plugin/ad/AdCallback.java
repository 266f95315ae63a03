/*
 * Gives empty bodies for every AdLoadListener method and for extra hooks such as click, reward and
 * expiry, so a caller overrides only the events it handles.
 */
package com.bralerix.plugin.ad;

/**
 * An AdLoadListener that ignores everything; callers override what they need.
 */
public class AdCallback implements AdLoadListener {

    @Override
    public void onAdLoadStarted(boolean success) {
    }

    public void onAdRequested(boolean requested) {
    }

    @Override
    public void onAdLoaded() {
    }

    public void onBidderAdLoaded() {
    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdShown() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
    }

    public void onAdClosed() {
    }

    /**
     * Overloads onAdClosed() rather than replacing it; overriding one does not change what calls
     * to the other do.
     */
    public void onAdClosed(boolean hidden) {
    }

    public void onRewarded(boolean rewarded) {
    }

    public void onAdExpired() {
    }
}
