/*
 * Decides, for a numeric ad slot id from the game, whether and how to load, show or query an ad
 * through MyAdLoader, the header-bidding cache and AdCacheManager. The public entry points that
 * load, show or query first need the Unity player activity and an available network; without them
 * they do nothing or return false. Slot 2 stands for the interstitial slot throughout. Loads for
 * other ids pass a throttle whose last load time is kept in shared preferences under
 * "last_ad_load_time"; within 30 seconds of it, a cached ad instead triggers a delayed OnAdLoaded
 * message to Unity.
 */
package com.alralor.sim.game.box.adbridge;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alralor.sim.game.box.UnityPlayerActivity;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.yz.ad.hbd.HeaderBiddingLoader;
import com.yz.ad.hbd.HeaderBiddingRequest;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.my.MyAdLoader;
import com.yz.common.util.AndroidUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FusionAdBridge {

    private static Set<Integer> mLoadingViewIds = new CopyOnWriteArraySet<>();

    /**
     * Slot 2 loads the interstitial straight away and bypasses the 30-second throttle; every other
     * id goes through loadTestModeAd.
     */
    public static void loadAd(int viewId) {
        Activity context = getContext();
        if (context == null)
            return;
        if (!AndroidUtils.isNetworkAvailable(getContext()))
            return;
        if (viewId != 2) {
            loadTestModeAd(viewId);
        } else {
            MyAdLoader adLoader = new MyAdLoader(getContext(), AdConstants.VIEW_ID_INTERSTITIAL);
            adLoader.load();
        }
    }

    private static void recordLastLoadAdTime() {
        SharedPreferenceUtil.setLong(getContext(), "last_ad_load_time", System.currentTimeMillis());
    }

    /**
     * Writing 0 makes the current time minus the stored time exceed 30 000 ms, so the next
     * throttled load goes ahead at once.
     */
    public static void clearLastLoadAdTime() {
        SharedPreferenceUtil.setLong(getContext(), "last_ad_load_time", 0);
    }

    private static long getLastLoadAdTime() {
        return SharedPreferenceUtil.getLong(getContext(), "last_ad_load_time");
    }

    // A new load is allowed only 30 seconds after the previous one.
    private static boolean isOverInterval() {
        return System.currentTimeMillis() - getLastLoadAdTime() > 30 * 1000;
    }

    /**
     * Example: last load at t=0, call at t=10 s, so no new load starts; if isAdLoaded(viewId) is
     * true, Unity gets OnAdLoaded 3 s later. The time is recorded after load() is called, whether
     * or not that load later succeeds, so it blocks loads for the next 30 s.
     */
    private static void loadTestModeAd(final int viewId) {
        if (isOverInterval()) {
            MyAdLoader adLoader = new MyAdLoader(getContext(), viewId);
            adLoader.load();
            recordLastLoadAdTime();
        } else if (isAdLoaded(viewId)) {
            // The no-argument Handler binds to the calling thread's looper; UnityAdBridge.loadAd
            // reaches this method on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityAdBridge.onAdLoaded(viewId);
                }
            }, 3 * 1000);

        }
    }

    public static boolean showAd(int viewId) {
        Activity context = getContext();
        if (context == null)
            return false;
        if (!AndroidUtils.isNetworkAvailable(getContext()))
            return false;
        // Only 2 is remapped here. MyAdLoader then shows 1002 and 1003 from their own slots and
        // any other id from slot 1001, the slots isAdLoaded looks in.
        if (viewId == 2)
            viewId = AdConstants.VIEW_ID_INTERSTITIAL;
        MyAdLoader adLoader = new MyAdLoader(getContext(), viewId);
        return adLoader.show(viewId);
    }

    /**
     * Maps the id to a cache slot: 2 becomes the interstitial slot, ids flagged by
     * isNotRewardedVideoAd share the waterfall slot, and the rest keep their own id. A hit in
     * either the header-bidding cache or AdCacheManager counts as loaded.
     */
    public static boolean isAdLoaded(int viewId) {
        Activity context = getContext();
        if (context == null)
            return false;
        if (!AndroidUtils.isNetworkAvailable(getContext()))
            return false;
        int adId;
        if (viewId == 2) {
            adId = AdConstants.VIEW_ID_INTERSTITIAL;
        } else {
            adId = AdConstants.isNotRewardedVideoAd(viewId) ? AdConstants.VIEW_ID_WATERFALL : viewId;
        }
        if (HeaderBiddingRequest.getCache(adId) != null) {
            return true;
        }
        AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(adId);
        if (adCache != null) {
            return true;
        }
        return false;
    }

    public static boolean isAdLoadedWhenShow(int viewId) {
        return isAdLoaded(viewId);
    }

    /**
     * True only when the slot's cached ad is from network "am" and its eCPM is strictly above
     * HeaderBiddingLoader's cached price; e.g. 1.5 against 1.2 gives true, while equal prices give
     * false. Unlike isAdLoaded, ids other than 2 are not mapped to the waterfall slot.
     */
    public static boolean isIntsShowLoading(int viewId) {
        if (getContext() == null)
            return false;
        if (!AndroidUtils.isNetworkAvailable(getContext()))
            return false;
        if (viewId == 2)
            viewId = AdConstants.VIEW_ID_INTERSTITIAL;
        AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(viewId);
        return adCache != null && adCache.mAd != null
                && TextUtils.equals(adCache.mAd.mNetwork, "am")
                && adCache.mEcpm > HeaderBiddingLoader.getCacheAdPrice(viewId);
    }

    /**
     * Returns the player activity held in a static field, which can be null; the entry points
     * check for null and return early.
     */
    private static Activity getContext() {
        return UnityPlayerActivity.sPlayerActivity;
    }

    public static boolean isLoadAdOnVideoClose(int viewId) {
        return true;
    }
}
