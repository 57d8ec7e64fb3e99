/*
 * Key names that RemoteConfigHelper and its callers pass to Firebase Remote Config. Each channel
 * level pairs a Facebook value key and a Facebook log-enable key with an AdWords value key. The
 * levels differ only by suffix: lfz for high, lfy for mid, lfx for low, and ltv.
 */
package com.alralor.sim.game.box.config;

public class RemoteConfigKey {
    /**
     * Read as a long and passed to fetch as the cache age in seconds.
     */
    public final static String CACHE_EXPIRATION_KEY =  "cache_expiration";

    public final static String USER_BEHAVIOR_LOG_ENABLE_KEY =  "user_behavior_log_enable";

    //高级渠道
    public final static String EVENT_FB_HIGH_LEVEL_VALUE_KEY =  "evt_fb_lfz";
    public final static String EVENT_FB_HIGH_LEVEL_LOG_ENABLE_KEY =  "evt_fb_lfz_on";
    public final static String EVENT_ADWORDS_HIGH_LEVEL_VALUE_KEY =  "evt_aw_lfz";

    //中级渠道
    public final static String EVENT_FB_MID_LEVEL_VALUE_KEY =  "evt_fb_lfy";
    public final static String EVENT_FB_MID_LEVEL_LOG_ENABLE_KEY =  "evt_fb_lfy_on";
    public final static String EVENT_ADWORDS_MID_LEVEL_VALUE_KEY =  "evt_aw_lfy";

    //低级渠道
    public final static String EVENT_FB_LOW_LEVEL_VALUE_KEY =  "evt_fb_lfx";
    public final static String EVENT_FB_LOW_LEVEL_LOG_ENABLE_KEY =  "evt_fb_lfx_on";
    public final static String EVENT_ADWORDS_LOW_LEVEL_VALUE_KEY =  "evt_aw_lfx";

    //ltv渠道
    public final static String EVENT_FB_LTV_VALUE_KEY =  "evt_fb_ltv";
    public final static String EVENT_FB_LTV_LOG_ENABLE_KEY =  "evt_fb_ltv_on";
    public final static String EVENT_ADWORDS_LTV_VALUE_KEY =  "evt_aw_ltv";


    /**
     * 广告展示限制时间
     */
    public final static String AD_LIMIT_TIME_KEY =  "adlmt_time";

    /**
     * Read through getAdLimitCount as an int, with 0 returned before init.
     */
    public final static String AD_LIMIT_COUNT_KEY =  "adv_cnt";

    public final static String AD_LIMIT_TEST_TYPE_KEY =  "almt_test_type";

    /**
     * Read through getIapGuideTestType, with 1 returned before init.
     */
    public final static String IAP_GUIDE_TEST_MODE_KEY =  "ipso_test_mode";

    public final static String PURCHASED_GUIDE_TEST_MODE_KEY =  "pchd_guide_type";
}
