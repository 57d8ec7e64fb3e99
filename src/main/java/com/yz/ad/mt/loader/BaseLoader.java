/*
 * Common base for the per-network ad loaders driven by MtAdWhirlLoader. getAdLoader chooses a
 * subclass from the ad type and network of one AdKey, and the subclass copies the whirl loader's
 * mode, round and level at construction. On load() it either reuses a cached ad or asks its SDK.
 * Success and failure are posted as ViewAdRunnables on the whirl loader's Handler, while prepare
 * and click events call it directly. saveAdInCacheManager and isCacheUsable must agree on the
 * cache slot for a given mode and place id, otherwise stored ads are never found again.
 */
package com.yz.ad.mt.loader;

import android.app.Activity;

import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.config.AdConstants;
import com.yz.protobuf.AdKeyProto;

import org.json.JSONObject;

public abstract class BaseLoader implements AdLoaderListener {
    protected final MtAdWhirlLoader mMtAdWhirlLoader;
    public Activity mContext;
    public AdKeyProto.AdKey mAdKey;
    public int mAdType;
    public int mPlaceId;
    public int mLoadMode;
    /**
     * These are snapshots taken at construction, so later changes on the whirl loader are not
     * reflected here.
     */
    public int mCurrentWhirlTimes;
    public int mLevelSize;
    public int mCurrentLevel;

    public BaseLoader(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        mMtAdWhirlLoader = mtAdWhirlLoader;
        mLoadMode = mtAdWhirlLoader.mLoadMode;
        mPlaceId = placeId;
        mAdKey = adKey;
        mAdType = adType;
        mCurrentWhirlTimes = mtAdWhirlLoader.mCurrentWhirlTime;
        mCurrentLevel = mtAdWhirlLoader.mCurrentLevel;
        mContext = mtAdWhirlLoader.mContext;
        // mLevelSize stays 0 when the whirl loader has no mMtManager.
        if (mtAdWhirlLoader.mMtManager != null) {
            mLevelSize = mtAdWhirlLoader.mMtManager.mLevelSize;
        }
    }

    /**
     * Creates the loader for this key and starts its load immediately. An unsupported type and
     * network combination throws instead of returning null, so callers must catch.
     */
    public static BaseLoader handle(final MtAdWhirlLoader adWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey, boolean isFilterInstalledApps) throws Throwable {
        BaseLoader adapter = getAdLoader(adWhirlLoader, placeId, adType, adKey, isFilterInstalledApps);
        if (adapter != null) {
            adapter.load();
        } else {
            throw new Exception("Invalid adapter");
        }
        return adapter;
    }

    /**
     * Maps the ad type and network to a concrete loader. Interstitial and rewarded video each
     * support the AD_NETWORK_FACEBOOK and AD_NETWORK_ADMOB codes, compared ignoring case. Any
     * other type or network yields null. adKey is read only for those two types, and there it must
     * be non-null.
     */
    public static BaseLoader getAdLoader(final MtAdWhirlLoader adWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey, boolean isFilterInstalledApps) {
        try {
            switch (adType) {
                case AdConstants.AD_TYPE_INTERSTITIAL:
                    if (AdConstants.AD_NETWORK_FACEBOOK.equalsIgnoreCase(adKey.getNetwork())) {
                        return new InterLoaderFb(adWhirlLoader, placeId, adType, adKey);
                    } else if (AdConstants.AD_NETWORK_ADMOB.equalsIgnoreCase(adKey.getNetwork())) {
                        return new InterLoaderAm(adWhirlLoader, placeId, adType, adKey);
                    }
                    break;
                case AdConstants.AD_TYPE_REWARDED_VIDEO:
                    if (AdConstants.AD_NETWORK_FACEBOOK.equalsIgnoreCase(adKey.getNetwork())) {
                        return new RdVideoLoaderFb(adWhirlLoader, placeId, adType, adKey);
                    } else if (AdConstants.AD_NETWORK_ADMOB.equalsIgnoreCase(adKey.getNetwork())) {
                        return new RdVideoLoaderAm(adWhirlLoader, placeId, adType, adKey);
                    }
                    break;
                default:
                    break;
            }
        } catch (VerifyError e) {
            // loader class failed verification; no loader for this key
        }

        return null;
    }

    /**
     * Posts instead of calling directly, so the whirl loader handles the result on its Handler's
     * thread whatever thread the SDK callback used. The value 1 marks the success path, which
     * carries no code or info.
     */
    @Override
    public void onSuccess(BaseLoader adapter) {
        mMtAdWhirlLoader.mHandler.post(new MtAdWhirlLoader.ViewAdRunnable(mMtAdWhirlLoader, this, 1, -1, null));
    }

    @Override
    public void onFail(BaseLoader adapter, int code, JSONObject failInfo) {
        // Outside MODE_WHIRL, every failure is posted with 2 and the SDK code. In MODE_WHIRL,
        // adWhirlRollover() is tried first, and when it returns true this failure is not posted at
        // all.
        if (mMtAdWhirlLoader.mLoadMode != AdConstants.MODE_WHIRL) {
            mMtAdWhirlLoader.mHandler.post(new MtAdWhirlLoader.ViewAdRunnable(mMtAdWhirlLoader, this, 2, code, failInfo));
        } else {
            // Whirl mode
            if (mMtAdWhirlLoader.adWhirlRollover()) {
                // Start next adwhirl
                return;
            } else {
                mMtAdWhirlLoader.mHandler.post(new MtAdWhirlLoader.ViewAdRunnable(mMtAdWhirlLoader, this, 2, code, failInfo));
            }
        }
    }

    @Override
    public void onPrepare(BaseLoader adapter) {
        mMtAdWhirlLoader.publishPrepare(adapter);
    }

    @Override
    public void onClickAd(BaseLoader adapter) {
        mMtAdWhirlLoader.publishAdClick(adapter);
    }

    /**
     * Stores the ad with the key's id, high flag, ecpm and ad type. It is stamped with the current
     * time, which isCacheUsable later checks against the cache timeout.
     */
    public void saveAdInCacheManager(Ad ad) {
        AdCacheBean bean = new AdCacheBean(ad, mAdKey.getKey(), mAdKey.getIsHigh(), mAdKey.getEcpm(),
                System.currentTimeMillis(), mAdKey.getAdType());

        // The cache slot must match the one isCacheUsable reads. In MODE_PARALLEL_INSLD, place 105
        // is stored under VIEW_ID_WATERFALL (1001), while place 1002 keeps its own slot.
        if (mLoadMode == AdConstants.MODE_PARALLEL_NC
                || mLoadMode == AdConstants.MODE_WHIRL && ad.mType == AdConstants.AD_TYPE_BANNER) {
            AdCacheManager.getInstance().overrideAd(mPlaceId, bean);
        } else if (mLoadMode == AdConstants.MODE_PARALLEL_INSLD
                && AdConstants.isNotRewardedVideoAd(mPlaceId)) {
            AdCacheManager.getInstance().overrideAd(AdConstants.VIEW_ID_WATERFALL, bean);
        } else {
            // Both this branch and the first one store under mPlaceId, so only the
            // MODE_PARALLEL_INSLD case above redirects to a shared slot.
            AdCacheManager.getInstance().overrideAd(mPlaceId, bean);
        }
    }

    /**
     * Reports whether a fresh cached ad exists for this key in the slot saveAdInCacheManager would
     * use. Example: in MODE_PARALLEL_INSLD, place 105 looks in slot 1001. An entry older than the
     * timeout is removed and false is returned, so the subclass loads anew.
     */
    public boolean isCacheUsable() {
        // MODE_PARALLEL_NC never reuses a cached ad, even though saveAdInCacheManager still stores
        // one under mPlaceId in that mode.
        if (mLoadMode == AdConstants.MODE_PARALLEL_NC) {
            return false;
        }
        int placeId = mPlaceId;
        if (mLoadMode == AdConstants.MODE_PARALLEL_INSLD && AdConstants.isNotRewardedVideoAd(mPlaceId)) {
            placeId = AdConstants.VIEW_ID_WATERFALL;
        }
        AdCacheBean adCacheBean = AdCacheManager.getInstance().getAdCache(placeId, mAdKey.getKey());
        if (adCacheBean != null) {
            if (AdCacheManager.getInstance().isAdCacheTimeout(adCacheBean.mLoadedTime)) {
                AdCacheManager.getInstance().removeAdCache(placeId, adCacheBean);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * The loaders here either report a cached ad via onSuccess or start an SDK request whose
     * callbacks end in onSuccess or onFail.
     */
    public abstract void load();

    public abstract void destroy();
}
