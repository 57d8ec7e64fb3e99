/*
 * Static helpers. The install and last-play times are stored in SharedPreferencesHelper's file
 * through its generic getLong and setLong. The SIM test values come from a separate preferences
 * file. Other helpers check whether the app has a launcher entry and escape non-ASCII text;
 * RequestEntityImplEncrypt applies that escaping to request JSON before encoding it.
 */
package com.yz.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Install and play times, the SIM test parameters and text helpers of the SDK.
 */
public class Utility {

    /**
     * These keys live in SharedPreferencesHelper's file next to its named keys.
     */
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_LAST_PLAY_TIME = "last_play_time";
    /** Preferences of the SIM test (Constants.ACTION_SIM_TEST): a test advertising id and refer. */
    private static final String PREF_SIM_TEST = "yz_sim_test";

    /** Stores the current time as the install time on the first call; later calls keep it. */
    public static void recordInstallTime(Context context) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        // The test is <= 0, so a stored 0 or a negative value also counts as "not recorded", and
        // the time is written again.
        if (helper.getLong(KEY_INSTALL_TIME, 0L) <= 0L) {
            helper.setLong(KEY_INSTALL_TIME, System.currentTimeMillis());
        }
    }

    /** The install time in ms, 0 before recordInstallTime ran. */
    public static long getInstallTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getLong(KEY_INSTALL_TIME, 0L);
    }

    public static void recordLastPlayTime(Context context) {
        SharedPreferencesHelper.getInstance(context).setLong(KEY_LAST_PLAY_TIME, System.currentTimeMillis());
    }

    /** When the game was last left, in ms; 0 if never. */
    public static long getLastPlayTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getLong(KEY_LAST_PLAY_TIME, 0L);
    }

    /**
     * The SIM test parameters: [0] an advertising id and [1] a refer that replace the real ones
     * while [0] is not empty. Both are "" when no test is set.
     */
    public static String[] getSimTestParams(Context context) {
        // This is its own file, apart from SharedPreferencesHelper's "yz_common".
        SharedPreferences pref = context.getSharedPreferences(PREF_SIM_TEST, Context.MODE_PRIVATE);
        return new String[]{pref.getString(Constants.PREF_KEY_GAID, ""), pref.getString(Constants.PREF_KEY_REFER, "")};
    }

    /** True when the app's launcher entry is hidden (the package has no launch intent). */
    public static boolean isHiddenFunction(Context context) {
        try {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) == null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces every non-ASCII character by its \\uXXXX escape, so JSON text stays valid and
     * becomes pure ASCII. Null stays null.
     */
    public static String chinaToUnicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c > 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
