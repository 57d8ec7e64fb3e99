/*
 * Loads a Facebook Audience Network rewarded video for one ad key and routes its callbacks to
 * BaseLoader and the app. The constructor builds the ad and one fixed load config with this object
 * as listener. load either reports a usable cached ad or calls loadAd with that config. onAdLoaded
 * wraps, caches and reports success, and onError reports failure. Close and completion go to an
 * MtVideoLoadListener and, in parallel in-slot mode, to EventBus. Clicks and impressions are
 * logged under position ids chosen by getAdPosId and getBidAdPosId.
 */
package com.yz.ad.mt.loader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.yz.ad.eventbus.EventAdClosed;
import com.yz.ad.eventbus.EventAdRewarded;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.FbRdVideoAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.my.MyAdLoader;
import com.yz.protobuf.AdKeyProto;

import de.greenrobot.event.EventBus;

public class RdVideoLoaderFb extends BaseLoader implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;//Facebook 视频广告
    private FbRdVideoAd mFbRdVideoAd;

    private RewardedVideoAd.RewardedVideoLoadAdConfig mRewardedVideoLoadAdConfig;

    public RdVideoLoaderFb(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);
        mRewardedVideoAd = new RewardedVideoAd(mContext, mAdKey.getKey());
        // The config is built once here and reused by every load call on this instance.
        mRewardedVideoLoadAdConfig = mRewardedVideoAd.buildLoadAdConfig().withAdListener(this).build();
    }

    @Override
    public void load() {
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
        if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null
                && mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
            ((MtVideoLoadListener) mMtAdWhirlLoader.getAdListener()).onRVideoClosed();
        }
        if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.mLoadMode == AdConstants.MODE_PARALLEL_INSLD) {
            EventBus.getDefault().post(new EventAdClosed(MyAdLoader.mAdPosId, mAdKey.getKey()));
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completing the video counts as earning the reward: it triggers onRVideoRewarded and
        // EventAdRewarded, the same signals the Admob loader sends from onUserEarnedReward.
        if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null
                && mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
            ((MtVideoLoadListener) mMtAdWhirlLoader.getAdListener()).onRVideoRewarded();
        }
        if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.mLoadMode == AdConstants.MODE_PARALLEL_INSLD) {
            EventBus.getDefault().post(new EventAdRewarded(MyAdLoader.mAdPosId, mAdKey.getKey()));
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        onFail(this, adError.getErrorCode(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A new wrapper is made on each load and cached before onSuccess, so the ad is already
        // stored when success is reported.
        mFbRdVideoAd = new FbRdVideoAd(mContext, mRewardedVideoAd);
        mFbRdVideoAd.mAdKey = mAdKey;
        saveAdInCacheManager(mFbRdVideoAd);
        onSuccess(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // The click goes to BaseLoader first, then to the wrapper when this instance loaded one,
        // and is then logged.
        onClickAd(this);

        if (mFbRdVideoAd != null && mRewardedVideoAd != null) {
            mFbRdVideoAd.onMtClicked();
        }

        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_CLK, mAdKey.getKey(), getAdPosId(), "");

    }

    @Override
    public void onLoggingImpression(Ad ad) {

        // Unlike the click log, the impression log also carries getBidAdPosId as a second position
        // id.
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_IMP, mAdKey.getKey(), getAdPosId(), getBidAdPosId(), "");

    }

    /**
     * Gives the position id to report: the static MyAdLoader.mAdPosId when a whirl loader runs in
     * MODE_PARALLEL_INSLD; with no whirl loader, or in any other mode, it falls back to mPlaceId.
     */
    private int getAdPosId() {

        if (null != mMtAdWhirlLoader) {
            if (mMtAdWhirlLoader.mLoadMode == AdConstants.MODE_PARALLEL_INSLD) {
                //视频上报真实广告位ID
                return MyAdLoader.mAdPosId;
            }
        }
        return mPlaceId;
    }

    /**
     * Uses the same mode check as getAdPosId, but parallel in-slot mode yields the constant
     * VIEW_ID_WATERFALL. For example, mPlaceId 7 in any other mode makes both methods return 7.
     */
    private int getBidAdPosId() {

        if (null != mMtAdWhirlLoader) {
            if (mMtAdWhirlLoader.mLoadMode == AdConstants.MODE_PARALLEL_INSLD) {
                return AdConstants.VIEW_ID_WATERFALL;
            }
        }
        return mPlaceId;
    }

    @Override
    public void destroy() {

    }

    public void logMsg(String logMsg) {

    }
}
