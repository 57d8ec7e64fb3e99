/*
 * Loads a Facebook ads SDK rewarded video for one ad key and reports the outcome through
 * BaseLoader's AdLoaderListener methods. The RewardedVideoAd is created as a field, and its load
 * config, with this object as listener, is built in the constructor. load() either reports success
 * from a cached ad or asks the SDK to load. The SDK then calls back into this class: a loaded ad
 * is wrapped, cached and reported, and errors go to onFail. Clicks and impressions are logged.
 * Close and completion events are forwarded to the whirl loader's listener when that listener is
 * an MtVideoLoadListener.
 */
package com.yz.ad.mt.loader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.FbRdVideoAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.protobuf.AdKeyProto;

public class BannerLoaderFb extends BaseLoader implements RewardedVideoAdListener {
    private FbRdVideoAd mFbRdVideoAd;
    /**
     * Built as a field initializer, which Java runs after super(...) returns, so mContext and
     * mAdKey are already set from the whirl loader.
     */
    private RewardedVideoAd mRewardedVideoAd = new RewardedVideoAd(mContext, mAdKey.getKey());
    private RewardedVideoAd.RewardedVideoLoadAdConfig mRewardedVideoLoadAdConfig;

    public BannerLoaderFb(MtAdWhirlLoader loader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(loader, placeId, adType, adKey);

        // Registers this object as the SDK listener, so load results arrive in onAdLoaded and
        // onError below.
        mRewardedVideoLoadAdConfig = mRewardedVideoAd.buildLoadAdConfig()
                .withAdListener(this)
                .build();
    }

    @Override
    public void load() {
        // A fresh cached ad for this key counts as a load, and the SDK is not asked again.
        if (isCacheUsable()) {
            onSuccess(this);
        } else {
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.loadAd(mRewardedVideoLoadAdConfig);
            }
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null && mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
            ((MtVideoLoadListener) mMtAdWhirlLoader.getAdListener()).onRVideoClosed();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null && mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
            ((MtVideoLoadListener) mMtAdWhirlLoader.getAdListener()).onRVideoRewarded();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the SDK error code is passed on, with failInfo set to null. BaseLoader.onFail then
        // decides whether whirl mode rolls over.
        onFail(this, adError.getErrorCode(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is cached before success is reported, so a later loader for the same key and slot
        // finds it through isCacheUsable.
        mFbRdVideoAd = new FbRdVideoAd(mContext, mRewardedVideoAd);
        mFbRdVideoAd.mAdKey = mAdKey;
        saveAdInCacheManager(mFbRdVideoAd);
        onSuccess(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
        onClickAd(this);
        if (mFbRdVideoAd != null && mRewardedVideoAd != null) {
            mFbRdVideoAd.onMtClicked();
        }
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_CLK, mAdKey.getKey(), mPlaceId, "");
    }


    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_IMP, mAdKey.getKey(), mPlaceId, "");
    }

    @Override
    public void destroy() {

    }

    public void logMsg(String msg) {
    }
}
