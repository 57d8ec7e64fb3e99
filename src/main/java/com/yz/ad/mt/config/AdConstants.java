/*
 * Shared string and numeric codes that the config lookups, loader selection and cache slots
 * compare against, plus one helper that decides which place ids share the waterfall cache slot.
 */
package com.yz.ad.mt.config;

public class AdConstants {

    /**
     * Network codes are matched case-insensitively in BaseLoader.getAdLoader but exactly in
     * AdConfigUtils' Unity lookups.
     */
    public static final String AD_NETWORK_INMOBI = "imb";

    public static final String AD_NETWORK_FLOWS_TRANSFER = "tr";
    public static final String AD_NETWORK_ADMOB = "am";
    public static final String AD_NETWORK_ADX = "adx";
    public static final String AD_NETWORK_FACEBOOK = "fb";
    public static final String AD_NETWORK_MOPUB = "mpb";
    public static final String AD_NETWORK_UNITY = "unity";

    /**
     * Ad type codes, compared with key and placement ad types. getAdLoader builds loaders only for
     * 1 and 5.
     */
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_BANNER = 3;
    public static final int AD_TYPE_REWARDED_VIDEO = 5;

    /**
     * Load modes, compared with the whirl loader's mLoadMode. getPlacementMode falls back to
     * MODE_WHIRL.
     */
    public static final int MODE_WHIRL = 1;
    public static final int MODE_PARALLEL = 2;
    public static final int MODE_PARALLEL_NC = 3;
    public static final int MODE_PARALLEL_H = 4;
    public static final int MODE_PARALLEL_HP = 5;
    public static final int MODE_HEADER_BIDDING = 10;
    public static final int MODE_PARALLEL_INSLD = 1000;
    public static final int MODE_PARALLEL_MP_UPDATE_LS = 100;

    public static final int VIEW_ID_ADMOB = 15;
    public static final int VIEW_ID_WATERFALL = 1001;
    public static final int VIEW_ID_INTERSTITIAL = 1002;
    public static final int VIEW_ID_INTERSTITIAL_BKP = 1003;
    public static final int VIEW_ID_BACKUP = 35;

    public static final int VIEW_ID_BANNER = 101;

    public static final int JOB_ID_MgBSSJbS = 1;
    public static final int JOB_ID_NaLsJbS = 2;
    public static final int JOB_ID_LiSSJbS = 3;
    public static final int JOB_ID_MPRSJbS = 4;

    public static final int BANNER_WIDTH = 320;
    public static final int BANNER_HEIGHT = 50;

    public static final int PLACE_ID_LS = 105;

    /**
     * Returns false only for 1002 and 1003. Every other id, for example 105, gives true and is
     * then cached under VIEW_ID_WATERFALL in MODE_PARALLEL_INSLD.
     */
    public static boolean isNotRewardedVideoAd(int placeId) {
        return placeId != AdConstants.VIEW_ID_INTERSTITIAL
                && placeId != AdConstants.VIEW_ID_INTERSTITIAL_BKP;
    }
}
