/*
 * Interstitial variant of the header bidding request: given a bid, it loads an interstitial with
 * the bid payload and reports through the inherited listener. On load it stores an AdCache
 * wrapping itself under the mediation id and posts EventAdLoaded. Display removes that entry, and
 * dismissal posts EventInterstitialAdClosed and destroys the ad.
 */
package com.yz.ad.hbd;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.yz.ad.eventbus.EventAdLoaded;
import com.yz.ad.eventbus.EventInterstitialAdClosed;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.config.AdConstants;

import de.greenrobot.event.EventBus;

public class FacebookBiddingInterstitial extends HeaderBiddingRequest implements InterstitialAdListener {
    private InterstitialAd interstitialAd;

    public FacebookBiddingInterstitial(Context context, int mediationId, String appId, String placementId) {
        // Always passes false for the load-mode flag; caching here is keyed by the mediation id.
        super(context, false, mediationId, appId, placementId);
    }

    @Override
    protected FacebookAdBidFormat getAdFormat(){
        return FacebookAdBidFormat.INTERSTITIAL;
    }

    /**
     * Builds a new interstitial for the bid's placement id and loads it with the bid payload;
     * results arrive in this object's listener methods.
     */
    @Override
    public void loadAdOnWin(BidWithNotification bidWithNotification){
        interstitialAd = new InterstitialAd(mContext, bidWithNotification.getPlacementId());
        InterstitialAd.InterstitialAdLoadConfigBuilder configBuilder = interstitialAd.buildLoadAdConfig();
        InterstitialAd.InterstitialLoadAdConfig config = configBuilder
                .withAdListener(FacebookBiddingInterstitial.this)
                .withBid(bidWithNotification.getPayload())
                .build();
        interstitialAd.loadAd(config);
    }

    @Override
    public boolean showAd(){
        if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Removing the entry on display stops the static lookups from offering an ad that has
        // already been shown.
        removeCache(mMediationId);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The close event is posted before destroy clears the field.
        EventBus.getDefault().post(new EventInterstitialAdClosed(mMediationId, mPlacementId));
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (mBiddingLoaderListener != null) {
            mBiddingLoaderListener.onAdLoadFail();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The AdCache records the current time as its load time, so the entry expires 50 minutes
        // after this callback.
        AdCache cache = new AdCache(this);
        mCache.put(mMediationId, cache);
        if (mBiddingLoaderListener != null) {
            mBiddingLoaderListener.onAdLoadSuccess();
        }
        EventBus.getDefault().post(new EventAdLoaded(mMediationId, mPlacementId));
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (mBiddingLoaderListener != null) {
            mBiddingLoaderListener.onAdClick();
        }
        // Clicks and impressions are logged with the placement id, the mediation id and an empty
        // extra string.
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_CLK, mPlacementId, mMediationId, "");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_IMP, mPlacementId, mMediationId, "");
    }
}
