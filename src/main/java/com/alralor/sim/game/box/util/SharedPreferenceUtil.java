/*
 * Names the string keys the app uses in its default SharedPreferences and wraps typed reads and
 * writes of them in static helpers. Each helper fetches the default preferences for the given
 * Context on every call, so any Context of the app reaches the same store and this class keeps no
 * state of its own. Three helpers join a key prefix with a test id, so each test gets its own
 * entries. Callers pair a key with the getter and setter of one type; getString and the
 * two-argument getLong fix their own defaults.
 */
package com.alralor.sim.game.box.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreference 管理类，用于管理app中 SharedPreference 相关的方法
 */
public class SharedPreferenceUtil {
	public static final String PREF_KEY_HOME_GUIDE_EDIT_DATE = "is_show_home_guide_edit";
	public static final String PREF_KEY_LVL_VERSION_ID = "lvl_version_id";
	public static final String PREF_KEY_LVL_VERSION_TIME = "lvl_version_time";
	public static final String PREF_KEY_FB_USER_ID = "fb_user_id";
	public static final String PREF_KEY_FB_USER_NAME = "fb_user_name";
	public static final String PREF_KEY_FB_USER_PROFILE_PIC = "fb_user_profile_pic";
	/**
	 * Prefix only; the getKeyTest helpers append a test id, so "abc" gives
	 * "test_user_group_abc". A null id appends "null".
	 */
	public static final String PREF_KEY_TEST_USER_GROUP = "test_user_group_";

	/**
	 * Prefix for the per-test real-time key built by getKeyTestRealTime; like the group prefix, it
	 * ends in an underscore so the id follows it directly.
	 */
	public static final String PREF_KEY_REAL_TIME_TEST_USER_GROUP = "real_time_test_user_group_";
	/**
	 * Prefix for the per-test last-update key: test id "abc" gives
	 * "last_update_test_user_group_abc".
	 */
	public static final String PREF_KEY_LAST_UPDATE_TEST_USER_GROUP = "last_update_test_user_group_";
	public static final String PREF_KEY_LAST_LOGIN_REWARD = "last_login_reward";
	public static final String PREF_KEY_LAST_ENTER_APP_TIME = "last_enter_app_time";
	public static final String PREF_KEY_LAST_TRIGGER_HOME_KEY_TIME = "last_trigger_home_key_time";
	/**
	 * Keys are case-sensitive, so this upper-case value is a separate entry from any lower-case
	 * spelling.
	 */
	public static final String PREF_KEY_SEND_ACTIVE_LASTTIME = "SEND_ACTIVE_LASTTIME";
	public static final String PREF_KEY_LAST_CLICK_FILTER_ENTER_TIME = "last_click_store_filter_enter_time";

	public static final String PREF_KEY_LVL_REPLACE_USED = "lvl_replace_used";
	public static final String PREF_KEY_LAST_SHOW_FEEDBACK_TIME = "last_show_feedback_time";
	public static final String PREF_KEY_SHOW_FEEDBACK_COUNT = "show_feedback_count";

	/**
	 * These three helpers build per-test keys, so each test keeps its own group, real-time and
	 * last-update entries.
	 */
	public static String getKeyTestGroup(String testId) {
		return PREF_KEY_TEST_USER_GROUP + testId;
	}

	public static String getKeyTestRealTime(String testId) {
		return PREF_KEY_REAL_TIME_TEST_USER_GROUP + testId;
	}

	public static String getKeyTestLastUpdate(String testId) {
		return PREF_KEY_LAST_UPDATE_TEST_USER_GROUP + testId;
	}

	// 上次计算概率的时间
	public static final String PREF_KEY_LAST_CALC_PROBABILITY = "last_calc_probability";
	public static final String PREF_KEY_RATING_GUIDE = "RATING_GUIDE";

	/**
	 * Writes go through apply(): the in-memory value changes at once, so a following getBoolean
	 * sees it, while the disk write happens later and a failure is not reported back.
	 */
	public static void setBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).apply();
	}

	/**
	 * Returns defaultValue only when the key is absent; a stored false comes back as false.
	 */
	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defaultValue);
	}

	/**
	 * Under SharedPreferences, putString with a null value removes the key, and getString then
	 * returns the empty string.
	 */
	public static void setString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).apply();
	}

	/**
	 * Always passes "" as the default, so a missing key and a stored empty string read the same.
	 */
	public static String getString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				key, "");
	}

	public static void setLong(Context context, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(key, value).apply();
	}

	/**
	 * A missing key reads as 0L, the same as a stored zero; the three-argument overload lets a
	 * caller pass a sentinel such as -1 to tell them apart.
	 */
	public static long getLong(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(
				key, 0L);
	}

	public static long getLong(Context context, String key, long defaultLong) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(
				key, defaultLong);
	}

	public static void setInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(key, value).apply();
	}
	
	/**
	 * Like every getter here, reading a key that was stored under another type throws
	 * ClassCastException, so each key must keep one type.
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}
	
	// 商品购买相关

	public static final String KEY_IAP_REMOVED_AD = "removed_ad";
	public static final String KEY_IAP_CONSUMED_TOKENS = "iap_consumed_tokens";

	public static final String KEY_IAP_PACK_COUNT = "iap_pack_count";

	public static final String KEY_NOTIF_NEXT_FULL_ENERGY_TIME = "notif_next_energy_full_time";
	public static final String KEY_NOTIF_NEXT_COLLECTION_COIN_FULL_TIME = "notif_next_collect_coin_full_time";
	public static final String KEY_NOTIF_ENERGY = "notif_energy";
	public static final String KEY_NOTIF_MAX_ENERGY = "notif_max_energy";
	public static final String KEY_NOTIF_COLLECTION_COIN = "notif_collect_coin";
	public static final String KEY_NOTIF_MAX_COLLECTION_COIN = "notif_max_collect_coin";
	public static final String KEY_NOTIF_CURRENT_CHEST = "notif_cur_chest_type";
	public static final String KEY_NOTIF_CURRENT_CHEST_STAT = "notif_cur_chest_stat";
	public static final String KEY_NOTIF_PROBABILITY = "notif_probability";
	public static final String KEY_NOTIF_CURRENT_LEVEL = "notif_cur_level";
	public static final String KEY_LAST_PLAY_TIME = "last_play_time";
	public static final String PREF_KEY_OPEN_APP_TIME = "open_app_time";
	public static final String PREF_KEY_LAST_HOME_STORE_GUIDE_DATE = "last_home_guide_date";
	public static final String PREF_KEY_LAST_POPUP_SHOW_TIME = "last_popup_show_time";
	public static final String PREF_KEY_LAST_CLICK_STICKER_ENTER_TIME = "last_click_store_sticker_enter_time";
	public static final String PREF_KEY_LAST_CLICK_NTF_REWORD = "last_click_ntf_reword";
	public static final String PREF_KEY_GOT_FB_INFO = "got_fb_info";
	public static final String PREF_KEY_HAS_SUCCEED_COLLAGE = "has_succeed_collage";
	public static final String PREF_KEY_USER_ID = "user_id";
	public static final String PREF_KEY_IS_CREATED_SHORTCUT = "created_shortcut";
	public static final String PREF_KEY_IS_FIRST_LOGIN = "first_login";

	/**
	 * PERF_ names share the same default preferences as the PREF_ and KEY_ ones; only the string
	 * value identifies an entry, so every value must differ from the others.
	 */
	public static final String PERF_FIRST_TIME_INSTALL_LAUNCHER = "first_time_install_launcher";

	public static final String PERF_KEY_CLICKED_EDIT_STICKER = "clicked_edit_sticker";

	public static final String PERF_KEY_SUCCESS_DOWNLOAD_EDIT = "success_download_edit";

	public static final String PERF_KEY_NOTIFY_COLLAGE_LASTE_DISPLAY = "collage_last_display";
	public static final String PERF_KEY_NOTIFY_MANGE_NEW_PIC_DISPLAY_NUM = "manage_newpic_display_num";
	public static final String PERF_KEY_NOTIFY_PRIVATE_ALBUM_LASTE_DISPLAY = "private_album_last_display";

	public static final String PREF_KEY_NOTIFY_LAST_PICTURE_TIME_MANAGE_RECENT="notify_last_picture_time_manage_recent";
	public static final String PREF_KEY_NOTIFY_LAST_PICTURE_TIME_COLLAGE="notify_last_picture_time_collage";
	public static final String PREF_KEY_NOTIFY_LAST_PICTURE_TIME_PRIVATE_ALBUM="notify_last_picture_time_private_album";
	
}
