/*
 * Wraps a loaded AdMob interstitial and shows it over the stored Activity, ignoring the container.
 * show first attaches a full-screen callback that turns SDK events into click and impression logs,
 * calls to the click listener, and an EventBus close event, and then starts the ad. A dismissal
 * and a failure to show both drop the SDK object, so a later show returns false. mAdKey must be
 * set before show, since the callbacks and logMsg read its key.
 */
package com.yz.ad.mt.bean;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.yz.ad.eventbus.EventInterstitialAdClosed;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.config.AdConstants;
import com.yz.base.BaseLib;

import de.greenrobot.event.EventBus;

public class AmInterAd extends Ad {
    private Activity mContext;
    public InterstitialAd mInterstitialAd;
    public int mPlaceId;

    public AmInterAd(Activity context, InterstitialAd interstitialAd, int placeId) {
        mContext = context;
        mInterstitialAd = interstitialAd;
        mPlaceId = placeId;
        mNetwork = AdConstants.AD_NETWORK_ADMOB;
        mType = AdConstants.AD_TYPE_INTERSTITIAL;
    }

    @Override
    public boolean show(ViewGroup adContainer) {
        if (mInterstitialAd != null) {
            // The callback is set before show so that no event from this display is missed.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    logMsg("onAdShowedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    logMsg("onAdFailedToShowFullScreenContent adError:" + adError.toString());
                    mInterstitialAd = null;
                }

                @Override
                public void onAdClicked() {
                    // Clicks reach the listener first and are then logged with the key and place
                    // id.
                    onMtClicked();
                    AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_ADMOB, AdLog.M_CLK, mAdKey.getKey(), mPlaceId, "");
                    logMsg("onAdClicked");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    logMsg("onAdDismissedFullScreenContent");
                    // Subscribers learn which placement and key closed. The reference is then
                    // dropped, so the same ad is not shown twice.
                    EventBus.getDefault().post(new EventInterstitialAdClosed(mPlaceId, mAdKey.getKey()));
                    mInterstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    logMsg("onAdImpression");
                    AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_ADMOB, AdLog.M_IMP, mAdKey.getKey(), mPlaceId, "");
                }
            });
            mInterstitialAd.show(mContext);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // Only drops the reference; no release call is made on the SDK object.
            mInterstitialAd = null;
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

    public void logMsg(String msg) {
        // Logging runs only when BaseLib reports that ad logging is on.
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "===== ad ===== Admob Interstitial ad " + msg + " key:" + mAdKey.getKey() + " placeId:" + mPlaceId);
        }
    }
}
