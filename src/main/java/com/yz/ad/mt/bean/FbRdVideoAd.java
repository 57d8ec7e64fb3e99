/*
 * Wraps a Facebook Audience Network rewarded video and shows it full screen, ignoring the
 * container.
 */
package com.yz.ad.mt.bean;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.RewardedVideoAd;
import com.yz.ad.mt.config.AdConstants;

public class FbRdVideoAd extends MtRdVideoAd {
    private RewardedVideoAd mRewardedVideoAd;

    public FbRdVideoAd(Activity context, RewardedVideoAd rewardedVideoAd) {
        mRewardedVideoAd = rewardedVideoAd;
        mContext = context;
        mNetwork = AdConstants.AD_NETWORK_FACEBOOK;
        mType = AdConstants.AD_TYPE_REWARDED_VIDEO;
    }

    @Override
    public boolean show(ViewGroup adContainer) {
        // Only a loaded ad is shown, and the result is whatever the SDK show call returns.
        if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
            return mRewardedVideoAd.show();
        }
        return false;
    }

    @Override
    public void destroy() {
        // Releases the SDK ad; the field keeps its reference.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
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

}
