/*
 * Decides whether a re-engagement notification should be shown and which kind, then posts it. Its
 * static state (the notification chance and the player's current level) is loaded from player
 * preferences by Init. Init must therefore run before shouldShowNotification reads mCurLevel, and
 * every preference access needs MyApplication.mInstance to be set. The game stores coin and energy
 * status through recordCurrentStatus. getNtfType picks a kind from that status, and showNtfOfType
 * posts it through SystemStyleNotification and records the show time. launchFromNotification marks
 * that the app was opened from a notification.
 */
package com.alralor.sim.game.box.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alralor.sim.game.box.MyApplication;
import com.alralor.sim.game.box.UnityPlayerActivity;
import com.yz.common.util.Utility;

public class UserNotificationManager {
    /**
     * These values also become the channel id and the analytics type inside
     * SystemStyleNotification.showCommonNotify.
     */
    public static final int NTF_CATEGORY_WAKEUP = 1; // 周期性通知
    public static final int NTF_CATEGORY_LIVE_FULL = 2; // 生命满通知
    public static final int NTF_CATEGORY_COIN_AUTOFILL = 3; // 金币自动补满
    /**
     * Init resets this flag to false, and launchFromNotification sets it to true.
     */
    private static boolean sIsFromNotification = false;
    private static int mNotifyType;
    private static final String NOTIFICATION_ENABLE_KEY = "OPEN_NTF";

    public static void Init() {
        SharedPreferences pref = MyApplication.mInstance.getPlayerPreferences();
        sIsFromNotification = false;
        // The chance defaults to 1.0 and the level to 0 when nothing has been saved yet.
        sNextNotificationChance = pref.getFloat("notif_probability", 1.0f);
        mCurLevel = pref.getInt("notif_cur_level", 0);
    }
    /**
     * The default gap is 12 hours. When all three arguments are positive, players below level
     * wait hourBelowGameLevel hours and the others hourAboveGameLevel hours, e.g. 6 hours =
     * 21,600,000 ms.
     */
    public static boolean shouldShowNotification(Context context, int level, int hourBelowGameLevel, int hourAboveGameLevel) {
        long lastPlayTime = Utility.getLastPlayTime(context);
        long intervalMs = 12 * 3600L * 1000;
        // The per-level gaps apply only when all three arguments are positive; otherwise the
        // 12-hour default stays. With level 10, a below gap of 6 and an above gap of 24, mCurLevel
        // 15 is not below 10, so the gap becomes 24 h = 86,400,000 ms.
        if (level > 0 && hourBelowGameLevel > 0 && hourAboveGameLevel > 0) {
            if (mCurLevel < level) {
                // The cast to long before multiplying prevents int overflow. For example, 1000
                // hours is 3,600,000,000 ms, which is above Integer.MAX_VALUE.
                intervalMs = (long)hourBelowGameLevel * 3600 * 1000;
            } else {
                intervalMs = (long)hourAboveGameLevel * 3600 * 1000;
            }
        }
        long current = System.currentTimeMillis();
        // A notification is due only when the game activity is not running and strictly more than
        // the gap has passed since the last play.
        return !UnityPlayerActivity.mIsRunning && current - lastPlayTime > intervalMs;
    }

    public static int getNtfType() {
        // Coin is checked first, so when both coin and energy qualify, the coin notification wins.
        // The wake-up notification is used only when neither qualifies.
        if (shouldShowAutoFillCoinNotify()) {
            return UserNotificationManager.NTF_CATEGORY_COIN_AUTOFILL;
        } else if (shouldShowAutoFillEnergyNotify()) {
            return UserNotificationManager.NTF_CATEGORY_LIVE_FULL;
        } else {
            return UserNotificationManager.NTF_CATEGORY_WAKEUP;
        }
    }
    private static boolean shouldShowAutoFillCoinNotify() {
        SharedPreferences pref = MyApplication.mInstance.getPlayerPreferences();
        int currentCoinCollect = pref.getInt("notif_collect_coin", 0);
        int coinCollectLimit = pref.getInt("notif_max_collect_coin", 0);
        int timePeriodCoinEnd = pref.getInt("notif_next_collect_coin_full_time", 0);
        // The notification qualifies when collection has reached its limit or the stored end time
        // has passed. If nothing has been recorded, all three values are 0, so 0 >= 0 makes this
        // true. The stored end time must use the same units as getBootTimestamp.
        if (currentCoinCollect >= coinCollectLimit || UnityPlayerActivity.getBootTimestamp() >= timePeriodCoinEnd) {
            return true;
        }
        return false;
    }
    private static boolean shouldShowAutoFillEnergyNotify() {
        SharedPreferences pref = MyApplication.mInstance.getPlayerPreferences();
        int currentEnergyCollect = pref.getInt("notif_energy", 0);
        int energyCollectLimit = pref.getInt("notif_max_energy", 0);
        int timePeriodEnergyEnd = pref.getInt("notif_next_energy_full_time", 0);
        if (currentEnergyCollect >= energyCollectLimit || UnityPlayerActivity.getBootTimestamp() >= timePeriodEnergyEnd) {
            return true;
        }
        return false;
    }
    public static int getCurrentLevel() {
        return mCurLevel;
    }

    public static void showNtfOfType(int ntType) {
        switch (ntType) {
            case UserNotificationManager.NTF_CATEGORY_WAKEUP:
            // Unknown types fall through to the wake-up texts but keep their own ntType, which
            // becomes the channel and analytics type.
            default:
                // getRandomIndex(1) always returns 0. The count of 2 used below yields 0 or 1,
                // matching the two text variants of each getter.
                int index = NotificationUtil.getRandomIndex(1);
                String title = SystemStyleNotification.getWakeUpNtTitle(MyApplication.mInstance, index);
                String summary = SystemStyleNotification.getWakeUpNtContent(MyApplication.mInstance, index);
                SystemStyleNotification.showCommonNotify(MyApplication.mInstance, ntType, title, summary);
                break;
            case UserNotificationManager.NTF_CATEGORY_LIVE_FULL:
                index = NotificationUtil.getRandomIndex(2);
                title = SystemStyleNotification.getEnergyFullNtTitle(MyApplication.mInstance, index);
                summary = SystemStyleNotification.getEnergyFullNtContent(MyApplication.mInstance, index);
                SystemStyleNotification.showCommonNotify(MyApplication.mInstance, ntType, title, summary);
                break;
            case UserNotificationManager.NTF_CATEGORY_COIN_AUTOFILL:
                index = NotificationUtil.getRandomIndex(2);
                title = SystemStyleNotification.getCoinFullNtTitle(MyApplication.mInstance, index);
                summary = SystemStyleNotification.getCoinFullNtContent(MyApplication.mInstance, index);
                SystemStyleNotification.showCommonNotify(MyApplication.mInstance, ntType, title, summary);
                break;
        }
        // The show time is recorded after posting, for every type.
        NotificationUtil.recordLastNotificationShowTime();
    }

    private static float sNextNotificationChance;
    private static int mCurLevel = 0;


    public static void reduceProbability() {
        // Each call multiplies the chance by 0.7, with a floor of 0.1. Starting from 1.0, the
        // values go 0.7, 0.49, 0.343, 0.24, 0.168, 0.118, and the seventh call gives 0.082, which
        // is clamped to 0.1. The result is written asynchronously with apply.
        sNextNotificationChance *= 0.7f;
        if (sNextNotificationChance < 0.1f) {
            sNextNotificationChance =  0.1f;
        }
        MyApplication.mInstance.getPlayerPreferences().edit().putFloat("notif_probability", sNextNotificationChance).apply();
    }
    public static void ignoreNotification() {
        reduceProbability();
    }
    public static void recordCurrentStatus(int currentCoinCollect, int coinCollectLimit, int timePeriodCoinEnd, int currentEnergyCollect, int energyCollectLimit, int timePeriodEnergyEnd) {
        // All six values go through one editor and apply, so they are written together and
        // asynchronously.
        MyApplication.mInstance.getPlayerPreferences().edit()
                .putInt("notif_collect_coin", currentCoinCollect)
                .putInt("notif_max_collect_coin", coinCollectLimit)
                .putInt("notif_next_collect_coin_full_time", timePeriodCoinEnd)
                .putInt("notif_energy", currentEnergyCollect)
                .putInt("notif_max_energy", energyCollectLimit)
                .putInt("notif_next_energy_full_time", timePeriodEnergyEnd)
                .apply();
        Log.e("zf_bug", "recordCurrentStatus coinCollection:" + currentCoinCollect
                + " maxCoinCollection:" + coinCollectLimit
                + " nextCoinCollectionTime:" + timePeriodCoinEnd
                + " energy:" + currentEnergyCollect
                + " maxEnergy:" + energyCollectLimit
                + " nextFullEnergyTime:" + timePeriodEnergyEnd);
    }

    public static void launchFromNotification(int ntType) {
        sIsFromNotification = true;
        mNotifyType = ntType;
    }

    public static boolean isFromNotification() {
        return sIsFromNotification;
    }

    public static boolean isNotificationOn() {
        // Notifications count as enabled when the key has never been written.
        return MyApplication.mInstance.getPlayerPreferences().getBoolean(NOTIFICATION_ENABLE_KEY, true);
    }
    public static void setIsNotificationOn(int enabled) {
        // Only the value 1 enables notifications; any other integer, such as 0 or 2, disables
        // them.
        MyApplication.mInstance.getPlayerPreferences().edit().putBoolean(NOTIFICATION_ENABLE_KEY, enabled == 1).apply();
    }
}
