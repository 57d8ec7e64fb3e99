/*
 * Reads the ad placement configuration held by MtAdConfigService and answers per-placement
 * questions for a given place id. Each query except getTestConfig creates a fresh
 * MtAdConfigService from the Context and scans the placement list in order. When several entries
 * share a place id, the first entry that meets that method's conditions decides the answer.
 * getAdPlacementConfig reads getData(), and fetchAdConfigInBackground runs it on a new thread and
 * delivers the result on a caller-supplied Handler. The remaining queries read getCache()
 * synchronously and differ in what they require: the enabled flag, at least one ad key, the test
 * type, extras, or an enabled Unity key.
 */
package com.yz.ad.mt.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yz.ad.service.MtAdConfigService;
import com.yz.protobuf.AdConfigProto;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.List;

public class AdConfigUtils {

    /**
     * Starts a new thread for each call and posts the result to handler, so the listener runs on
     * that Handler's thread. A null listener drops the result. A null placement, meaning nothing
     * met getAdPlacementConfig's rules, becomes onError. The handler must be non-null, otherwise
     * the worker thread throws when it tries to post.
     */
    public static void fetchAdConfigInBackground(final Context ctx, final Handler handler, final int placeId, final FetchConfigListener listener) {
        Thread th = new Thread() {
            @Override
            public void run() {
                final AdPlacementProto.AdPlacement adPlacement = getAdPlacementConfig(ctx, placeId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (adPlacement != null) {
                                listener.onSuccess(adPlacement);
                            } else {
                                listener.onError();
                            }
                        }
                    }
                });
            }
        };
        th.start();
    }

    /**
     * Returns the first placement with this place id that is enabled and has at least one ad key.
     * It returns null when the data is missing, has no placements, or has no such entry. The read
     * happens on the calling thread.
     */
    public static AdPlacementProto.AdPlacement getAdPlacementConfig(Context ctx, int placeId) {
        MtAdConfigService srv = new MtAdConfigService(ctx);

        AdConfigProto.AdConfig data = srv.getData();
        if (data != null && data.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement item : data.getAdPlacementList()) {
                if (item.getPlace() == placeId && item.getEnable() && item.getAdKeyCount() > 0) {
                    return item;
                }
            }

        }
        return null;
    }

    /**
     * Builds a placement with no ad keys, so getAdPlacementConfig's rule would reject it.
     */
    public static AdPlacementProto.AdPlacement getTestConfig(Context ctx, final int placeId) {
        AdPlacementProto.AdPlacement config = new AdPlacementProto.AdPlacement();
        config.setPlace(placeId);
        config.setMode(AdConstants.MODE_WHIRL);
        config.setEnable(true);
        config.setAdType(AdConstants.AD_TYPE_BANNER);
        return config;
    }

    /**
     * Applies the same three conditions as getAdPlacementConfig (place id, enabled, at least one
     * key), but checks getCache() and returns only a boolean. It returns false when the cache is
     * null or holds no placements.
     */
    public static boolean isMediationEnable(Context ctx, int placeId) {
        MtAdConfigService srv = new MtAdConfigService(ctx);
        AdConfigProto.AdConfig config = srv.getCache();
        return config != null && config.getAdPlacementCount() > 0
                && config.getAdPlacementList().stream().anyMatch(p -> p.getPlace() == placeId &&
                        p.getEnable() &&
                        p.getAdKeyCount() > 0);
    }

    /**
     * Returns true only if an enabled placement with this place id has test type 1. Unlike
     * isMediationEnable, it does not require any ad keys.
     */
    public static boolean isTestTransferFlows(Context ctx, int placeId) {
        MtAdConfigService srv = new MtAdConfigService(ctx);
        AdConfigProto.AdConfig config = srv.getCache();

        if (config != null && config.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement adPlacement : config.getAdPlacementList()) {
                if (adPlacement.getPlace() == placeId
                        && adPlacement.getEnable()
                        && adPlacement.getTestType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the extras count of the first placement with this place id whose extras are present,
     * ignoring the enabled flag. It returns 0 when the cache is empty or no such entry exists.
     * Example: entries [place 7 without extras, place 7 with count 3] give 3.
     */
    public static int getShowCount(Context ctx, int placeId) {
        MtAdConfigService srv = new MtAdConfigService(ctx);
        int result = 0;
        AdConfigProto.AdConfig config = srv.getCache();

        if (config != null && config.getAdPlacementCount() > 0) {
            List<AdPlacementProto.AdPlacement> adPlacements = config.getAdPlacementList();
            AdPlacementProto.AdPlacement item = adPlacements.stream()
                    .filter(p -> p != null && p.getPlace() == placeId && p.getExtras() != null).findFirst()
                    .orElse(null);
            if (item != null) {
                result = item.getExtras().getCount();
            }
        }
        return result;
    }

    /**
     * Returns the mode of the first entry with this place id, whether enabled or not, and
     * otherwise MODE_WHIRL (1). It stops at the first entry with a matching id, even if that entry
     * is disabled.
     */
    public static int getPlacementMode(Context ctx, int placeId) {
        MtAdConfigService srv = new MtAdConfigService(ctx);
        int result = AdConstants.MODE_WHIRL;
        AdConfigProto.AdConfig config = srv.getCache();

        if (config != null && config.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement adPlacement : config.getAdPlacementList()) {
                if (adPlacement != null && adPlacement.getPlace() == placeId) {
                    result = adPlacement.getMode();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when some enabled placement with this place id holds an enabled key whose
     * network equals AD_NETWORK_UNITY exactly, whatever that key's ad type. TextUtils.equals is
     * case-sensitive. If the first matching placement lacks such a key, the loop moves on to later
     * entries with the same id.
     */
    public static boolean isUnityAdsEnable(Context ctx, int placeId) {
        MtAdConfigService srv = new MtAdConfigService(ctx);
        boolean result = false;
        AdConfigProto.AdConfig config = srv.getCache();

        if (config != null && config.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement item : config.getAdPlacementList()) {
                if (item != null && item.getPlace() == placeId && item.getEnable()) {
                    List<AdKeyProto.AdKey> adKeys = item.getAdKeyList();
                    if (adKeys != null && !adKeys.isEmpty()) {
                        AdKeyProto.AdKey adKey = adKeys.stream()
                                .filter(k -> TextUtils.equals(k.getNetwork(), AdConstants.AD_NETWORK_UNITY) && k.getEnable()).findFirst()
                                .orElse(null);
                        if (adKey != null) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Searches enabled placements with this place id in order and returns the key string of the
     * first enabled Unity key with ad type AD_TYPE_REWARDED_VIDEO (5). An empty string, not null,
     * signals that nothing was found.
     */
    public static String getUnityRewardedAdKey(Context ctx, int placeId) {
        MtAdConfigService srv = new MtAdConfigService(ctx);
        String result = "";
        AdConfigProto.AdConfig config = srv.getCache();

        if (config != null && config.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement item : config.getAdPlacementList()) {
                if (item != null && item.getPlace() == placeId && item.getEnable()) {
                    List<AdKeyProto.AdKey> adKeys = item.getAdKeyList();
                    AdKeyProto.AdKey adKey = adKeys.stream()
                            .filter(k -> TextUtils.equals(k.getNetwork(), AdConstants.AD_NETWORK_UNITY) &&
                                    k.getEnable() &&
                                    k.getAdType() == AdConstants.AD_TYPE_REWARDED_VIDEO).findFirst().orElse(null);
                    if (adKey != null) {
                        result = adKey.getKey();
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the same search as getUnityRewardedAdKey, but for AD_TYPE_INTERSTITIAL (1). It returns
     * an empty string when nothing matches.
     */
    public static String getUnityInterstitialAdKey(Context ctx, int placeId) {
        MtAdConfigService srv = new MtAdConfigService(ctx);
        String result = "";
        AdConfigProto.AdConfig config = srv.getCache();

        if (config != null && config.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement item : config.getAdPlacementList()) {
                if (item != null && item.getPlace() == placeId && item.getEnable()) {
                    List<AdKeyProto.AdKey> adKeys = item.getAdKeyList();
                    AdKeyProto.AdKey adKey = adKeys.stream()
                            .filter(k -> TextUtils.equals(k.getNetwork(), AdConstants.AD_NETWORK_UNITY) &&
                                    k.getEnable() &&
                                    k.getAdType() == AdConstants.AD_TYPE_INTERSTITIAL).findFirst().orElse(null);
                    if (adKey != null) {
                        result = adKey.getKey();
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Result callback for fetchAdConfigInBackground, invoked on the supplied Handler's thread.
     * onSuccess receives the matching placement, and onError fires when none matched.
     */
    public interface FetchConfigListener {
        void onSuccess(AdPlacementProto.AdPlacement config);

        void onError();
    }
}
