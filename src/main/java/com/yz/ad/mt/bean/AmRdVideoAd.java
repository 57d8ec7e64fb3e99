/*
 * Wraps a loaded AdMob rewarded ad and shows it over the stored Activity, ignoring the container.
 * show attaches a full-screen callback for clicks, impressions, dismissal and failure, then starts
 * the ad with a listener that reports the earned reward. Results reach the caller through
 * RewardCallBack: onUserEarnedReward when the SDK grants the reward, and onRewardedAdClosed on
 * dismissal. The isMyLoadMode flag picks which position ids go into the click and impression logs.
 */
package com.yz.ad.mt.bean;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.my.MyAdLoader;
import com.yz.base.BaseLib;

public class AmRdVideoAd extends MtRdVideoAd {
    private RewardedAd mRewardedAd;

    private RewardCallBack mRewardCallBack;

    /**
     * When true, logs use MyAdLoader's shared position id and the waterfall view id instead of
     * this ad's mPosition.
     */
    private boolean mIsMyLoadMode;

    public AmRdVideoAd(Activity context, RewardedAd rewardedAd, boolean isMyLoadMode) {
        mRewardedAd = rewardedAd;
        mContext = context;
        mNetwork = AdConstants.AD_NETWORK_ADMOB;
        mType = AdConstants.AD_TYPE_REWARDED_VIDEO;
        mIsMyLoadMode = isMyLoadMode;
    }

    public void setRewardCallBack(RewardCallBack rewardCallBack) {
        mRewardCallBack = rewardCallBack;
    }

    @Override
    public boolean show(ViewGroup adContainer) {

        // A null ad makes show return false. The ad is null before loading, or after a dismissal
        // or failure has cleared it.
        if (mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    logMsg("onAdShowedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The ad is dropped on failure and on dismissal, so a used ad is not shown
                    // again.
                    mRewardedAd = null;
                    logMsg("onAdFailedToShowFullScreenContent");
                }

                @Override
                public void onAdClicked() {
                    onMtClicked();
                    logMsg("onAdClicked key:" + mAdKey.getKey());
                    AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_ADMOB, AdLog.M_CLK, mAdKey.getKey(), getAdPosId(), "");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    mRewardedAd = null;
                    // Only a dismissal fires onRewardedAdClosed. A failure to show clears the ad
                    // without notifying the reward callback.
                    if (mRewardCallBack != null) {
                        mRewardCallBack.onRewardedAdClosed();
                    }
                    logMsg("onAdDismissedFullScreenContent");
                }

                @Override
                public void onAdImpression() {
                    logMsg("onAdImpression");
                    // Impressions carry two ids. In my-load mode these are the shared MyAdLoader
                    // position and VIEW_ID_WATERFALL; otherwise both are mPosition.
                    AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_ADMOB, AdLog.M_IMP, mAdKey.getKey(), getAdPosId(), getBidAdPosId(), "");
                }
            });
            // The reward arrives through this listener, apart from the dismissal in the
            // full-screen callback. A caller can therefore get both RewardCallBack events for one
            // viewing.
            mRewardedAd.show(mContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    logMsg("show onUserEarnedReward");
                    if (mRewardCallBack != null) {
                        mRewardCallBack.onUserEarnedReward();
                    }
                }
            });
            return true;
        } else {
            logMsg("The rewarded ad wasn't loaded yet.");
        }
        return false;
    }

    @Override
    public void setOnMtClickListener(OnMtClickListener listener) {
        mOnMtClickListener = listener;
    }

    @Override
    public void onMtClicked() {
        if (mOnMtClickListener != null) {
            mOnMtClickListener.onMtClicked(this);
        }
    }

    /**
     * Holds nothing to release here; only the full-screen callback clears the ad reference.
     */
    @Override
    public void destroy() {
    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "===== ad ===== Admob video ad " + msg + " mPlaceId:" + mPosition
                               + " key:" + mAdKey.getKey() + " placeId:" + mPosition
                               + " mAdPosId:" + MyAdLoader.mAdPosId + " getAdPosId:" + getAdPosId());
        }
    }

    public interface RewardCallBack {
        void onUserEarnedReward();//激励达成
        void onRewardedAdClosed();//视频退出
    }

    /**
     * Reads MyAdLoader.mAdPosId when called, so each log uses whatever value that static field
     * holds when the event fires.
     */
    private int getAdPosId() {
        if (mIsMyLoadMode) {
            return MyAdLoader.mAdPosId;
        } else {
            return mPosition;
        }
    }

    private int getBidAdPosId() {
        if (mIsMyLoadMode) {
            return AdConstants.VIEW_ID_WATERFALL;
        } else {
            return mPosition;
        }
    }

}
