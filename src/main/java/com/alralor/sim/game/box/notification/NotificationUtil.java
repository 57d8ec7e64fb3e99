/*
 * Stores notification and mission state in shared preferences through SharedPreferenceUtil, using
 * the string constants as keys, and reads it back. Every preference method returns a neutral
 * default (0 or false), or writes nothing, while MyApplication.mInstance is null, so callers need
 * no null check before the application exists. The mission checks combine the highest passed level
 * with the stored progress and goal counts.
 */
package com.alralor.sim.game.box.notification;

import com.alralor.sim.game.box.MyApplication;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;

import java.util.Random;

public class NotificationUtil {
    public static String PREF_KEY_MISSION_ENABLE = "ms_enable";
    public static String PREF_KEY_MISSION_ID = "cur_ms_id";
    public static String PREF_KEY_MISSION_PROGRESS = "cur_ms_progress";
    public static String PREF_KEY_MISSION_GOALS = "cur_ms_goal";
    public static String PREF_KEY_MAX_PASSED_LEVEL = "max_passed_level";
    /**
     * The mission checks require the highest passed level to be at least this value before mission
     * progress counts at all.
     */
    public static int TARGET_LEVEL = 20;

    public static String PREF_KEY_NOTIFICATION_LAST_SHOW_TIME = "nt_last_show_time";

    //各类通知概率的存储键
    public static String PREF_KEY_NT_MISSION_PROBABILITY = "nt_ms_pbl";
    public static String PREF_KEY_NT_DAILY_CHALLENGE_PROBABILITY = "nt_dlcg_pbl";
    public static String PREF_KEY_NT_CHEST_PROBABILITY = "nt_chest_pbl";
    public static String PREF_KEY_NT_WAKEUP_PROBABILITY = "nt_wp_pbl";
    //各类通知的默认概率
    public static int NT_MISSION_PROBABILITY = 100 - 60;
    public static int NT_DAILY_CHALLENGE_PROBABILITY = 100 - 70;
    public static int NT_CHEST_PROBABILITY = 100 - 80;
    public static int NT_WAKEUP_PROBABILITY = 100 - 90;

    public static int getMaxPassedLevel() {
        if (MyApplication.mInstance == null) {
            return 0;
        }
        return SharedPreferenceUtil.getInt(MyApplication.mInstance, PREF_KEY_MAX_PASSED_LEVEL, 0);
    }

    //判断当前任务是否为可以领奖状态
    public static boolean isMissionFinished() {
        if (MyApplication.mInstance == null) {
            return false;
        }
        int progress = SharedPreferenceUtil.getInt(MyApplication.mInstance, PREF_KEY_MISSION_PROGRESS, 0);
        int goal = SharedPreferenceUtil.getInt(MyApplication.mInstance, PREF_KEY_MISSION_GOALS, 0);
        // Finished means the level threshold is met and progress equals the goal. For example,
        // level 25 with progress 3 and goal 3 gives true. With neither value stored, 0 == 0 also
        // gives true.
        return getMaxPassedLevel() >= TARGET_LEVEL && progress == goal;
    }

    public static boolean isMissionStarted() {
        if (MyApplication.mInstance == null) {
            return false;
        }
        int progress = SharedPreferenceUtil.getInt(MyApplication.mInstance, PREF_KEY_MISSION_PROGRESS, 0);
        // Started means the level threshold is met and progress is still 0. When the goal is also
        // 0, this overlaps with isMissionFinished.
        return getMaxPassedLevel() >= TARGET_LEVEL && progress == 0;
    }

    //判断当前是否为任务进行中
    public static boolean isMissionProgress() {
        if (MyApplication.mInstance == null) {
            return false;
        }
        int progress = SharedPreferenceUtil.getInt(MyApplication.mInstance, PREF_KEY_MISSION_PROGRESS, 0);
        int goal = SharedPreferenceUtil.getInt(MyApplication.mInstance, PREF_KEY_MISSION_GOALS, 0);
        // The progress must lie strictly between 0 and the goal. Progress 2 with goal 5 is in
        // progress, while progress 5 with goal 5 counts as finished instead.
        return getMaxPassedLevel() >= TARGET_LEVEL && progress > 0 && progress < goal;
    }

    //记录上次通知展示的时间戳
    public static void recordLastNotificationShowTime() {
        if (MyApplication.mInstance == null) {
            return;
        }
        // Stores wall-clock milliseconds since the epoch, which getLastNotificationShowTime reads
        // back.
        SharedPreferenceUtil.setLong(MyApplication.mInstance, PREF_KEY_NOTIFICATION_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    //重置各类通知的默认概率
    public static void resetNotificationShowProbability() {
        if (MyApplication.mInstance == null) {
            return;
        }
        SharedPreferenceUtil.setInt(MyApplication.mInstance, PREF_KEY_NT_MISSION_PROBABILITY, NT_MISSION_PROBABILITY);
        SharedPreferenceUtil.setInt(MyApplication.mInstance, PREF_KEY_NT_DAILY_CHALLENGE_PROBABILITY, NT_DAILY_CHALLENGE_PROBABILITY);
        SharedPreferenceUtil.setInt(MyApplication.mInstance, PREF_KEY_NT_CHEST_PROBABILITY, NT_CHEST_PROBABILITY);
        SharedPreferenceUtil.setInt(MyApplication.mInstance, PREF_KEY_NT_WAKEUP_PROBABILITY, NT_WAKEUP_PROBABILITY);
    }

    //获取上次通知展示时间（时间戳）
    public static long getLastNotificationShowTime() {
        if (MyApplication.mInstance == null) {
            return 0;
        }
        return SharedPreferenceUtil.getLong(MyApplication.mInstance, PREF_KEY_NOTIFICATION_LAST_SHOW_TIME);
    }

    //返回 [0, count) 之间的随机数
    public static int getRandomIndex(int count) {
        Random random = new Random();
        // A new Random is created on each call. Random.nextInt throws IllegalArgumentException
        // when count is 0 or negative. A count of 2 yields 0 or 1.
        return random.nextInt(count);
    }
}
