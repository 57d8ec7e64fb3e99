/*
 * Wraps a Facebook Audience Network interstitial and shows it at most once, until destroy resets
 * the instance.
 */
package com.yz.ad.mt.bean;

import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.yz.ad.mt.config.AdConstants;

public class FbInterAd extends Ad {

    public InterstitialAd mInterstitialAd;

    /**
     * Set after a successful show; it blocks a second show of the same loaded ad.
     */
    private boolean mIsShowed = false;

    public FbInterAd(InterstitialAd interstitialAd) {
        mNetwork = AdConstants.AD_NETWORK_FACEBOOK;
        mType = AdConstants.AD_TYPE_INTERSTITIAL;
        mInterstitialAd = interstitialAd;
    }

    @Override
    public boolean show(ViewGroup adContainer) {
        // Shows only a loaded ad that has not been shown yet; the container is unused.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mIsShowed) {
            try {
                mInterstitialAd.show();
                mIsShowed = true;
                return true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public void destroy() {
        // Releases the SDK ad and drops it, so any later show returns false.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        mIsShowed = false;
    }

    @Override
    public void setOnMtClickListener(Ad.OnMtClickListener listener) {
        mOnMtClickListener = listener;
    }

    @Override
    public void onMtClicked() {
        if (mOnMtClickListener != null) {
            mOnMtClickListener.onMtClicked(this);
        }
    }

}
