/*
 * Throttles Facebook ad requests using two SharedPreferences values: a count of consecutive
 * counted failures and the time of the last request. Callers record requests and failures.
 * checkFbNotRequest blocks new requests once the count reaches the loader's limit and the loader's
 * interval has not yet passed, and it clears the count once the interval has passed.
 */
package com.yz.ad.mt;

import android.content.Context;

import com.facebook.ads.AdError;
import com.yz.ad.mx.MxAdLoader;
import com.yz.common.util.SharedPreferencesHelper;

public class FbRqController {


    /**
     * fb广告 连续有多少次拉取失败
     */
    public static String FB_AD_FAIL_COUNT = "fb_ad_fail_count";

    /**
     * 最后一次拉取Fb广告的时间.毫秒数
     */
    public static String LAST_FB_AD_REQUEST_TIME = "last_fb_ad_request_time";


    /**
     * Example: limit 3, count 3, interval 600,000 ms. If the last request was 300,000 ms ago, it
     * is inside the interval, so this returns true. If it was 900,000 ms ago, the count is cleared
     * and this returns false. A null loader or a disabled limit always gives false.
     */
    public static boolean checkFbNotRequest(Context context, MtAdWhirlLoader whirlService) {
        int fbFailCount = SharedPreferencesHelper.getInstance(context).getInt(FB_AD_FAIL_COUNT, 0);
        if(whirlService != null && whirlService.isFBRequestLimitEnable()
                && fbFailCount >= whirlService.getFBAdFailNum()) {
            if(!isInNoAdPeriod(context, whirlService.getFBAdsRequestInterval())) {
                clearFbFailCount(context);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same rule to an MxAdLoader.
     */
    public static boolean checkFbNotRequest(Context context, MxAdLoader whirlService) {
        int fbFailCount = SharedPreferencesHelper.getInstance(context).getInt(FB_AD_FAIL_COUNT, 0);
        if(whirlService != null && whirlService.isFBRequestLimitEnable()
                && fbFailCount >= whirlService.getFBAdFailNum()) {

            if(!isInNoAdPeriod(context, whirlService.getFBAdsRequestInterval())) {
                // 清除fb广告拉取的错误数
                clearFbFailCount(context);
            } else {
                // 如果限制的时间没有过去,FB 拉取禁止
                return true;
            }
        }
        return false;
    }

    /**
     * 记录最后一次拉取Fb广告的时间
     */
    public static void recordLastFbAdRequestTime(Context context) {
        SharedPreferencesHelper.getInstance(context).setLong(LAST_FB_AD_REQUEST_TIME,
                System.currentTimeMillis());
    }


    /**
     * 是否在Fb广告 禁止拉取时间内
     */
    public static boolean isInNoAdPeriod(Context context, long limitTime) {
        // With no recorded time, the default is now, so the difference is about zero and any
        // positive limit counts as inside the period.
        long lastRqTime = SharedPreferencesHelper.getInstance(context).getLong(
                LAST_FB_AD_REQUEST_TIME, System.currentTimeMillis());
        return System.currentTimeMillis() - lastRqTime < limitTime;
    }

    /**
     * 记录连续请求Fb广告失败的次数
     */
    public static void recordFbFailCount(Context context) {
        // Reads the count, adds one and writes it back. Nothing here caps the count.
        int failCount = SharedPreferencesHelper.getInstance(context).getInt(FB_AD_FAIL_COUNT, 0) + 1;
        SharedPreferencesHelper.getInstance(context).setInt(FB_AD_FAIL_COUNT, failCount);
    }

    /**
     * 清除fb广告请求失败的数量
     */
    public static void clearFbFailCount(Context context) {
        SharedPreferencesHelper.getInstance(context).setInt(FB_AD_FAIL_COUNT, 0);
    }

    /**检查这个错误码 是否应该算入Fb广告加载的连续错误次数 里*/
    public static boolean checkFbErrorCode(AdError adError) {
        if(adError == null) {
            return false;
        }

        // Only these two codes count toward consecutive failures. A null error does not count.
        return adError.getErrorCode() == 1001
                || adError.getErrorCode() == 1002;
    }
}
