/*
 * Holds a single bidder native ad that other code stores through setBidderAd. showBidderAd opens
 * BidderAdActivity only while an ad is held.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.activity.BidderAdActivity;
import com.bralerix.plugin.ad.bidder.NativeAd;

//持有native广告
public class BidderAdManager {
    private static BidderAdManager instance;
    private NativeAd bidderAd;

    private BidderAdManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static BidderAdManager getInstance() {
        if (instance == null) {
            synchronized (BidderAdManager.class) {
                if (instance == null)
                    instance = new BidderAdManager();
            }
        }
        return instance;
    }

    public NativeAd getBidderAd() {
        return bidderAd;
    }

    public void setBidderAd(NativeAd bidderAd) {
        this.bidderAd = bidderAd;
    }

    /**
     * Since the constructor is private, getInstance() returns this same object. Returns false
     * without starting anything while no ad is held.
     */
    public boolean showBidderAd(Context context) {
        if (BidderAdManager.getInstance().getBidderAd() != null) {
            Intent intent = new Intent(context, BidderAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }
}
