/*
 * Loads a Google Mobile Ads rewarded video for one ad key and reports the result through the
 * BaseLoader callbacks. load reuses a usable cached ad when it can; otherwise it builds an
 * AdRequest and hands an anonymous RewardedAdLoadCallback to RewardedAd.load. On success the
 * callback wraps the ad in AmRdVideoAd, attaches a reward callback, caches the wrapper and reports
 * success; on failure it clears the ad and reports the error code. Close and reward notices reach
 * the whirl loader's listener when it is an MtVideoLoadListener, and in parallel in-slot mode they
 * are also posted on EventBus under MyAdLoader.mAdPosId.
 */
package com.yz.ad.mt.loader;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.yz.ad.eventbus.EventAdClosed;
import com.yz.ad.eventbus.EventAdRewarded;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.AmRdVideoAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.my.MyAdLoader;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class RdVideoLoaderAm extends BaseLoader {

    private RewardedAd mRewardedAd;
    private AmRdVideoAd mAmRdVideoAd;

    public RdVideoLoaderAm(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);
    }

    @Override
    public void load() {
        if (isCacheUsable()) {
            onSuccess(this);
            logMsg("load ad from cache");
        } else {
            // With a null ad key nothing is requested and neither onSuccess nor onFail is called.
            if (mAdKey != null) {
                logMsg("load ad");

                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                boolean isAdDebugMode = BaseLib.getInstance(mContext).isAdDebugMode();
                // In ad debug mode a fixed test device list is applied through
                // MobileAds.setRequestConfiguration, which is process-wide, not attached to this
                // single request.
                if (isAdDebugMode) {
                    List<String> testDeviceIds = Arrays.asList("0DD41C635D315E8BFFB08A8DF4A53971");
                    RequestConfiguration configuration =
                            new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                }

                RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        logMsg("load fail errorCode:" + adError.toString());
                        // Clearing the field drops any ad kept from an earlier load of this same
                        // loader.
                        mRewardedAd = null;
                        onFail(RdVideoLoaderAm.this, adError.getCode(), null);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        // The third argument is true only when a whirl loader exists and runs in
                        // MODE_PARALLEL_INSLD; a null whirl loader gives false.
                        mAmRdVideoAd = new AmRdVideoAd(mContext, mRewardedAd,
                                (null != mMtAdWhirlLoader && mMtAdWhirlLoader.mLoadMode == AdConstants.MODE_PARALLEL_INSLD));
                        mAmRdVideoAd.setRewardCallBack(new AmRdVideoAd.RewardCallBack() {

                            @Override
                            public void onRewardedAdClosed() {
                                // The close reaches the app only if the current listener is an
                                // MtVideoLoadListener; other listener types get no notice from
                                // this path.
                                if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null
                                        && mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
                                    ((MtVideoLoadListener) mMtAdWhirlLoader.getAdListener()).onRVideoClosed();
                                }
                                // The event carries the static MyAdLoader.mAdPosId rather than
                                // this loader's mPlaceId, so all parallel loaders report under the
                                // same shared position id.
                                if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.mLoadMode == AdConstants.MODE_PARALLEL_INSLD) {
                                    EventBus.getDefault().post(new EventAdClosed(MyAdLoader.mAdPosId, mAdKey.getKey()));
                                }
                            }

                            @Override
                            public void onUserEarnedReward() {
                                // Same dispatch as the close path, but it calls onRVideoRewarded
                                // and posts EventAdRewarded.
                                if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null
                                        && mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
                                    ((MtVideoLoadListener) mMtAdWhirlLoader.getAdListener()).onRVideoRewarded();
                                }
                                if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.mLoadMode == AdConstants.MODE_PARALLEL_INSLD) {
                                    EventBus.getDefault().post(new EventAdRewarded(MyAdLoader.mAdPosId, mAdKey.getKey()));
                                }
                            }

                        });
                        mAmRdVideoAd.mAdKey = mAdKey;
                        // mPosition takes the place id.
                        mAmRdVideoAd.mPosition = mPlaceId;

                        // The wrapper is cached before onSuccess, so it is already stored when
                        // success is reported.
                        saveAdInCacheManager(mAmRdVideoAd);
                        onSuccess(RdVideoLoaderAm.this);
                    }
                };

                // The configured key is used as the ad unit id unless debug mode replaces it with
                // a fixed id below.
                String adUnitId = mAdKey.getKey();

                if (isAdDebugMode) {
                    adUnitId = "ca-app-pub-3940256099942544/5224354917";
                }
                // The load is asynchronous: load returns at once, and the result arrives later in
                // onAdLoaded or onAdFailedToLoad above.
                RewardedAd.load(mContext, adUnitId, adRequestBuilder.build(), rewardedAdLoadCallback);
            }
        }
    }

    @Override
    public void destroy() {

    }

    public void logMsg(String logMsg) {
        // Logging happens only when the library's ad-log switch is on; each line carries the key,
        // the place id and MyAdLoader.mAdPosId.
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "===== ad ===== Admob video ad " + logMsg + " mPlaceId:" + mPlaceId + " key:" + mAdKey.getKey() + " placeId:" + mPlaceId + " mAdPosId:" + MyAdLoader.mAdPosId);
        }
    }
}
