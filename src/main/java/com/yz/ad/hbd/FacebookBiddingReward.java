/*
 * Rewarded-video variant of the header bidding request: given a bid, it loads a rewarded video
 * with the bid payload and reports load, click, reward and close through the inherited listener.
 * In my-ad load mode the cache entry and bid position id use the waterfall view id, the logged
 * position id comes from MyAdLoader.mAdPosId, and EventBus events for load, reward and close are
 * posted. Otherwise the mediation id is used throughout and none of these events are posted.
 */
package com.yz.ad.hbd;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.yz.ad.eventbus.EventAdClosed;
import com.yz.ad.eventbus.EventAdLoaded;
import com.yz.ad.eventbus.EventAdRewarded;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.my.MyAdLoader;

import de.greenrobot.event.EventBus;

public class FacebookBiddingReward extends HeaderBiddingRequest implements RewardedVideoAdListener {
    private RewardedVideoAd mRewardedVideoAd;
    private boolean mIsMyAdLoadMode;

    public FacebookBiddingReward(Context context, boolean isMyAdLoadMode, int mediationId, String appId, String placementId) {
        super(context, isMyAdLoadMode, mediationId, appId, placementId);
        mIsMyAdLoadMode = isMyAdLoadMode;
    }

    @Override
    protected FacebookAdBidFormat getAdFormat(){
        return FacebookAdBidFormat.REWARDED_VIDEO;
    }

    @Override
    public void loadAdOnWin(BidWithNotification bidWithNotification){
        // Each call creates a new RewardedVideoAd, replacing the reference to any earlier one.
        mRewardedVideoAd = new RewardedVideoAd(mContext, bidWithNotification.getPlacementId());
        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder configBuilder = mRewardedVideoAd.buildLoadAdConfig();
        RewardedVideoAd.RewardedVideoLoadAdConfig config = configBuilder
                .withAdListener(FacebookBiddingReward.this)
                .withBid(bidWithNotification.getPayload())
                .build();
        mRewardedVideoAd.loadAd(config);
    }

    @Override
    public boolean showAd(){
        if(mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
            mRewardedVideoAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if(mBiddingLoaderListener != null){
            mBiddingLoaderListener.onAdLoadFail();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdCache cache = new AdCache(FacebookBiddingReward.this);
        // The cache key matches the one removed at impression: VIEW_ID_WATERFALL in my-ad mode,
        // otherwise the mediation id.
        mCache.put(mIsMyAdLoadMode ? AdConstants.VIEW_ID_WATERFALL : mMediationId, cache);
        if(mBiddingLoaderListener != null){
            mBiddingLoaderListener.onAdLoadSuccess();
        }
        if (mIsMyAdLoadMode) {
            EventBus.getDefault().post(new EventAdLoaded(mMediationId, mPlacementId));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if(mBiddingLoaderListener != null){
            mBiddingLoaderListener.onAdClick();
        }
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_CLK, mPlacementId, getAdPosId(), getBidAdPosId(), "");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Unlike the interstitial, this entry is removed when the impression is logged rather than
        // on display.
        removeCache(mIsMyAdLoadMode ? AdConstants.VIEW_ID_WATERFALL : mMediationId);
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_IMP, mPlacementId, getAdPosId(), getBidAdPosId(), "");
    }

    @Override
    public void onRewardedVideoCompleted() {
        if(mBiddingLoaderListener != null){
            mBiddingLoaderListener.onRVideoRewarded();
        }
        if (mIsMyAdLoadMode) {
            // The position id is read from MyAdLoader.mAdPosId at the moment the reward fires, not
            // when the ad loaded.
            EventBus.getDefault().post(new EventAdRewarded(getAdPosId(), mPlacementId));
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        // The ad is destroyed before the listener runs, so showAd already returns false inside
        // onRVideoClosed.
        if(mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
        if(mBiddingLoaderListener != null){
            mBiddingLoaderListener.onRVideoClosed();
        }
        if(mIsMyAdLoadMode) {
            EventBus.getDefault().post(new EventAdClosed(getAdPosId(), mPlacementId));
        }
    }

    /**
     * Position id for logs and events: the static MyAdLoader.mAdPosId in my-ad mode, otherwise the
     * mediation id.
     */
    private int getAdPosId(){
        return mIsMyAdLoadMode ? MyAdLoader.mAdPosId : mMediationId;
    }

    /**
     * Position id under which the bid ad is cached, matching the keys used at load and at
     * impression.
     */
    private int getBidAdPosId(){
        return mIsMyAdLoadMode ? AdConstants.VIEW_ID_WATERFALL : mMediationId;
    }
}
