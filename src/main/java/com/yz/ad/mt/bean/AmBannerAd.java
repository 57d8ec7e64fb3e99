/*
 * Wraps an AdMob banner view as an Ad and shows it by moving the view into the given container.
 */
package com.yz.ad.mt.bean;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.yz.ad.mt.BannerLoader;
import com.yz.ad.mt.config.AdConstants;

public class AmBannerAd extends Ad {
    public AdView mAdView;

    public AmBannerAd(AdView adView) {
        mAdView = adView;
        mNetwork = AdConstants.AD_NETWORK_ADMOB;
        mType = AdConstants.AD_TYPE_BANNER;
    }

    @Override
    public boolean show(ViewGroup adContainer) {

        if (adContainer == null || mAdView == null) return false;

        // The container is emptied so the banner becomes its only child.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // A view may have only one parent, and addView throws if it already has one, so the banner
        // is detached from any earlier container first. That container loses all its children, not
        // only the banner.
        if (mAdView.getParent() != null && mAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdView.getParent()).removeAllViews();
        }
        adContainer.addView(mAdView);

        // Records the shown view in BannerLoader's shared static field.
        BannerLoader.mLastBannerView = mAdView;

        return true;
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

    @Override
    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

}
