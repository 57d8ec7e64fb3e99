/*
 * Loads one Google Mobile Ads interstitial for a single ad key. load() reports success at once
 * when isCacheUsable finds a fresh cached ad for this key; otherwise it calls InterstitialAd.load.
 * The load callback either wraps the ad in AmInterAd, caches it and reports success, or clears the
 * reference and reports the SDK error code through onFail. Messages from logMsg appear only when
 * ad logging is enabled in BaseLib.
 */
package com.yz.ad.mt.loader;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.AmInterAd;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;

public class InterLoaderAm extends BaseLoader {
    private InterstitialAd mInterstitialAd;
    private AmInterAd mAmInterAd;

    public InterLoaderAm(MtAdWhirlLoader adWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(adWhirlLoader, placeId, adType, adKey);
    }

    @Override
    public void load() {
        // On a cache hit no request is made, and mInterstitialAd and mAmInterAd stay null in this
        // instance.
        if (isCacheUsable()) {
            logMsg("load ad from cache");
            onSuccess(this);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            logMsg("load ad");
            InterstitialAd.load(mContext, mAdKey.getKey(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    logMsg("onAdLoaded");
                    mInterstitialAd = interstitialAd;
                    // The wrapper is cached before onSuccess, so the entry is already in place
                    // when success is posted.
                    mAmInterAd = new AmInterAd(mContext, mInterstitialAd, mPlaceId);
                    mAmInterAd.mAdKey = mAdKey;
                    saveAdInCacheManager(mAmInterAd);
                    onSuccess(InterLoaderAm.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    logMsg("onAdFailedToLoad loadAdError:" + loadAdError.toString());
                    mInterstitialAd = null;
                    // failInfo is null here. BaseLoader.onFail decides between whirl rollover and
                    // posting the failure.
                    onFail(InterLoaderAm.this, loadAdError.getCode(), null);
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Drops only this reference. mAmInterAd and any entry stored in AdCacheManager are left as
        // they are.
        mInterstitialAd = null;
    }

    /**
     * Writes to Logcat at error level, and only when BaseLib's ad-logging flag is on. Each message
     * is tagged with the key and place id.
     */
    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "===== ad ===== Admob Interstitial ad " + msg + " key:" + mAdKey.getKey() + " placeId:" + mPlaceId);
        }
    }
};
