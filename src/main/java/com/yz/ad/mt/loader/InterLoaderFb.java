/*
 * Loads a Facebook Audience Network interstitial for one ad key and reports the outcome through
 * the shared BaseLoader callbacks. The constructor creates the InterstitialAd and a load-config
 * builder with this object as listener, so the SDK callbacks arrive here. load reports success at
 * once when a cached ad is usable; otherwise it asks the SDK to load. When the SDK answers,
 * onAdLoaded wraps the ad, caches it and reports success, while onError reports the SDK error code
 * as a failure. Dismissal goes to EventBus, and clicks and impressions go to the ad log.
 */
package com.yz.ad.mt.loader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.yz.ad.eventbus.EventInterstitialAdClosed;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.FbInterAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.protobuf.AdKeyProto;

import de.greenrobot.event.EventBus;

public class InterLoaderFb extends BaseLoader implements InterstitialAdListener {

    private InterstitialAd mInterstitialAd;//Facebook 插页广告
    private FbInterAd mFbInterAd;

    InterstitialAd.InterstitialAdLoadConfigBuilder interstitialLoadAdConfigBuilder;

    public InterLoaderFb(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);
        mInterstitialAd = new InterstitialAd(mtAdWhirlLoader.mContext, adKey.getKey());
        // The builder is kept as a field, not built here, so that load can add cache flags before
        // each build.
        interstitialLoadAdConfigBuilder = mInterstitialAd.buildLoadAdConfig().withAdListener(this);
    }

    @Override
    public void load() {
        if (isCacheUsable()) {
            onSuccess(this);
        } else {
            if (mInterstitialAd != null) {
                // A value of 1 from getFBCacheFlag asks the SDK to precache all media before
                // loading; any other value, or a null whirl loader, loads with the plain config.
                if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getFBCacheFlag() == 1) {
                    //支持缓存视频
                    interstitialLoadAdConfigBuilder.withCacheFlags(CacheFlag.ALL);
                    mInterstitialAd.loadAd(interstitialLoadAdConfigBuilder.build());
                } else {
                    //不支持缓存视频
                    mInterstitialAd.loadAd(interstitialLoadAdConfigBuilder.build());
                }
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Dismissal is posted on the default EventBus with the place id and ad key, so subscribers
        // to EventInterstitialAdClosed can tell which slot closed.
        EventBus.getDefault().post(new EventInterstitialAdClosed(mPlaceId, mAdKey.getKey()));
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the numeric SDK error code is passed on, with null as the third argument.
        onFail(this, adError.getErrorCode(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A new wrapper is made on each load and cached before onSuccess runs, so the ad is
        // already stored when success is reported.
        mFbInterAd = new FbInterAd(mInterstitialAd);
        mFbInterAd.mAdKey = mAdKey;
        saveAdInCacheManager(mFbInterAd);
        onSuccess(this);
    }

    @Override
    public void onAdClicked(Ad ad) {

        // mFbInterAd is only set in onAdLoaded, so a click on an ad served from the cache
        // skips the wrapper but is still logged.
        if (mFbInterAd != null) {
            mFbInterAd.onMtClicked();
        }

        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_CLK, mAdKey.getKey(), mPlaceId, "");

    }

    @Override
    public void onLoggingImpression(Ad ad) {

        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, AdLog.M_IMP, mAdKey.getKey(), mPlaceId, "");

    }

    @Override
    public void destroy() {

    }

    public void logMsg(String logMsg) {

    }
}
