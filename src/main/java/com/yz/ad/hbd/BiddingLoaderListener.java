/*
 * Callbacks through which a bidding load reports load, click, bid and rewarded-video outcomes.
 */
package com.yz.ad.hbd;

public interface BiddingLoaderListener {
    void onAdLoadSuccess();
    void onAdLoadFail();
    void onAdClick();
    void onBidSuccess();
    void onBidFail();

    void onRVideoRewarded();
    void onRVideoClosed();
}
