/*
 * Turns a list of bidding keys for one place into header bidding requests and offers static
 * lookups on the shared ad cache. bidRequest walks the keys, skips empty ones, and either reuses a
 * cached ad or creates a request for the key's network and ad type. The latest request is kept, so
 * notifyWin, notifyLoss, isNotified and getPrice act on it. setListener must run before
 * bidRequest, since each request takes the listener when it is created.
 */
package com.yz.ad.hbd;

import android.content.Context;
import android.text.TextUtils;

import com.yz.ad.mt.config.AdConstants;
import com.yz.protobuf.AdKeyProto;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class HeaderBiddingLoader {

    private Context mContext;
    private int mPlaceId;
    private List<AdKeyProto.AdKey> mBiddingKeys;
    private BiddingLoaderListener mBiddingLoaderListener;
    private HeaderBiddingRequest mHeaderBiddingRequest;
    private boolean mIsMyAdLoadMode;
    private ScheduledExecutorService mScheduler;

    public HeaderBiddingLoader(Context context, ScheduledExecutorService scheduler, boolean isMyAdLoadMode, int placeId, List<AdKeyProto.AdKey> keys){
        mContext = context;
        mPlaceId = placeId;
        mBiddingKeys = keys;
        mIsMyAdLoadMode = isMyAdLoadMode;
        mScheduler = scheduler;
    }

    public void bidRequest(){

        for(AdKeyProto.AdKey adKey : mBiddingKeys){
            // An empty key is reported as a failed bid, and the loop moves on to the next key.
            if(TextUtils.isEmpty(adKey.getKey())){
                if(mBiddingLoaderListener != null){
                    mBiddingLoaderListener.onBidFail();
                }
                continue;
            }

            // In my-ad load mode only the first non-empty key is used, and the cache is not
            // consulted.
            if(mIsMyAdLoadMode){
                loadHeaderBidding(adKey);
                return;
            }

            // My-ad mode has already returned above, so the lookup key here is mPlaceId.
            AdCache cache = HeaderBiddingRequest.getCache(mIsMyAdLoadMode && AdConstants.isNotRewardedVideoAd(mPlaceId) ? AdConstants.VIEW_ID_WATERFALL : mPlaceId);
            if(cache == null){
                loadHeaderBidding(adKey);
            }else{
                // Any cached entry, expired or not, is reported as a load success without a new
                // request.
                if(mBiddingLoaderListener != null){
                    mBiddingLoaderListener.onAdLoadSuccess();
                }
            }
        }
    }

    private void loadHeaderBidding(AdKeyProto.AdKey adKey){
        String key = adKey.getKey();
        if(AdConstants.AD_NETWORK_FACEBOOK.equals(adKey.getNetwork())){
            // The app id is the text before the first underscore, while the whole key serves as
            // the placement id: for example, "12_34" gives app id "12" and placement "12_34".
            String[] facebookKeys = key.split("_");
            if(facebookKeys == null || facebookKeys.length < 1){
                if(mBiddingLoaderListener != null){
                    mBiddingLoaderListener.onBidFail();
                }
                return;
            }
            String appId = facebookKeys[0];
            if(AdConstants.AD_TYPE_INTERSTITIAL == adKey.getAdType()) {
                mHeaderBiddingRequest = new FacebookBiddingInterstitial(mContext, mPlaceId, appId, adKey.getKey());
            }else if(AdConstants.AD_TYPE_REWARDED_VIDEO == adKey.getAdType()){
                mHeaderBiddingRequest = new FacebookBiddingReward(mContext, mIsMyAdLoadMode, mPlaceId, appId, adKey.getKey());
            }
        }
        // Only keys for the supported network and ad types create a request; the field keeps the
        // request from the latest such key.
        if(mHeaderBiddingRequest != null) {
            mHeaderBiddingRequest.setListener(mBiddingLoaderListener);
            mHeaderBiddingRequest.bidRequest(mScheduler);
        }
    }

    public void notifyWin(){
        if(mHeaderBiddingRequest != null) {
            mHeaderBiddingRequest.notifyWinAndLoadAd(mScheduler);
        }
    }

    public void notifyLoss(){
        if(mHeaderBiddingRequest != null){
            mHeaderBiddingRequest.notifyLoss(mScheduler);
        }
    }

    public boolean isNotified(){
        if(mHeaderBiddingRequest != null){
            return mHeaderBiddingRequest.isNotified();
        }
        return false;
    }

    public void setListener(BiddingLoaderListener listener){
        mBiddingLoaderListener = listener;
    }

    public double getPrice(){
        if(mHeaderBiddingRequest != null){
            return mHeaderBiddingRequest.getPrice();
        }
        return 0.0;
    }

    public static boolean showAd(int placeId){
        AdCache cache = HeaderBiddingRequest.getCache(placeId);
        // An expired entry is left in the cache here, and the method returns false.
        if( cache != null && !cache.isCacheExpired() && cache.mHeaderBiddingRequest != null) {
            return cache.mHeaderBiddingRequest.showAd();
        }
        return false;
    }

    public static double getCacheAdPrice(int placeId){
        AdCache cache = HeaderBiddingRequest.getCache(placeId);
        if(cache != null && !cache.isCacheExpired()){
            if(cache.mHeaderBiddingRequest != null){
                return cache.mHeaderBiddingRequest.getPrice();
            }
        }else{
            // Missing or expired entries are removed and priced at 0.0; a live entry without a
            // request also yields 0.0 but stays cached.
            HeaderBiddingRequest.removeCache(placeId);
        }
        return 0.0;
    }

    public static boolean isCached(int placeId){
        AdCache cache = HeaderBiddingRequest.getCache(placeId);
        // True only if the entry exists, has not expired, and its request itself still reports a
        // loaded ad.
        return cache != null && !cache.isCacheExpired() && cache.mHeaderBiddingRequest != null && cache.mHeaderBiddingRequest.isCached();
    }
}
