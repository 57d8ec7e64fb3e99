/*
 * A singleton over one private SharedPreferences file that stores the SDK's persisted values under
 * fixed keys. getInt, getLong, setInt and setLong let callers use their own keys in that same
 * file. getInstance keeps the first context's application context, so every later call uses the
 * same file. Every setter writes with commit(), which blocks the calling thread until the write
 * finishes. Getters return a fixed default ("", 0 or false) for keys that were never written;
 * getConfig is the one exception.
 */
package com.yz.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences (file "yz_common"): the advertising id, what the server returned
 * about the install (refer, keyword, activation time, expiry, server install time), the saved
 * deep link callback, the user's id/token and plain int/long values.
 */
public class SharedPreferencesHelper {

    private static final String PREF_NAME = "yz_common";

    private static final String KEY_GOOGLE_AD_ID = "google_ad_id";
    private static final String KEY_GOOGLE_AD_LAT = "google_ad_lat";
    private static final String KEY_INSTALL_TIME_FROM_SERVER = "install_time_server";
    private static final String KEY_INSTALL_VERSION_CODE = "install_version_code";
    private static final String KEY_SOURCE_FROM_SERVER = "source_server";
    private static final String KEY_SOURCE_ACTIVATE_TIME = "source_server_activate_time";
    private static final String KEY_SOURCE_EXPIRE = "source_server_expire";
    private static final String KEY_R_KEYWORD = "r_keyword_server";
    private static final String KEY_R_KEYWORD_CALLBACK = "r_keyword_server_callback";
    private static final String KEY_DPL_CALLBACK = "dpl_callback";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_CLIENT_CONFIG = "client_config";

    /**
     * Created once and guarded by the synchronized getInstance.
     */
    private static SharedPreferencesHelper sInstance;

    private final Context mContext;
    private final SharedPreferences mPref;

    private SharedPreferencesHelper(Context context) {
        // The application context is kept so that the singleton never holds the caller's Activity;
        // if it is null, the given context is used instead.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        // Only the first call's context is used; contexts passed later are ignored.
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper(context);
        }
        return sInstance;
    }

    /** The stored advertising id, "" while none was fetched. */
    public String getGoogleAdId() {
        return mPref.getString(KEY_GOOGLE_AD_ID, "");
    }

    public void saveGoogleAdId(String id, boolean isLimitAdTracking) {
        // Both values go in one edit, so the id and its flag are written together.
        mPref.edit().putString(KEY_GOOGLE_AD_ID, id).putBoolean(KEY_GOOGLE_AD_LAT, isLimitAdTracking).commit();
    }

    public long getInstallTimeFromServer() {
        return mPref.getLong(KEY_INSTALL_TIME_FROM_SERVER, 0L);
    }

    public void saveInstallTimeFromServer(long time) {
        mPref.edit().putLong(KEY_INSTALL_TIME_FROM_SERVER, time).commit();
    }

    /** The app's version code when this was first read, i.e. the version first installed. */
    public int getInstallVersionCode() {
        // The -1 default marks "not stored yet". For example, a first read under version 12 stores
        // 12, and later reads still return 12 after an update to 13. If the stored value is
        // negative, it is computed and written again on every read.
        int vc = mPref.getInt(KEY_INSTALL_VERSION_CODE, -1);
        if (vc < 0) {
            vc = AndroidUtils.getVersionCode(mContext);
            mPref.edit().putInt(KEY_INSTALL_VERSION_CODE, vc).commit();
        }
        return vc;
    }

    public String getSourceReturnFromServer() {
        return mPref.getString(KEY_SOURCE_FROM_SERVER, "");
    }

    public void setSourceReturnFromServer(String refer) {
        mPref.edit().putString(KEY_SOURCE_FROM_SERVER, refer).commit();
    }

    public long getSourceReturnFromServerActivateTime() {
        return mPref.getLong(KEY_SOURCE_ACTIVATE_TIME, 0L);
    }

    public void setSourceReturnFromServerActivateTime(long time) {
        mPref.edit().putLong(KEY_SOURCE_ACTIVATE_TIME, time).commit();
    }

    public long getSourceReturnFromServerExpire() {
        return mPref.getLong(KEY_SOURCE_EXPIRE, 0L);
    }

    public void setSourceReturnFromServerExpire(long expire) {
        mPref.edit().putLong(KEY_SOURCE_EXPIRE, expire).commit();
    }

    public void setRKeywordFromServer(String keyword) {
        mPref.edit().putString(KEY_R_KEYWORD, keyword).commit();
    }

    /** Whether the keyword was already handed on; set once by setRKeywordFromServerIsCallback. */
    public boolean getRKeywordFromServerIsCallback() {
        return mPref.getBoolean(KEY_R_KEYWORD_CALLBACK, false);
    }

    public void setRKeywordFromServerIsCallback() {
        // This only ever sets true; nothing in this class clears it.
        mPref.edit().putBoolean(KEY_R_KEYWORD_CALLBACK, true).commit();
    }

    public String getDplCallBack() {
        return mPref.getString(KEY_DPL_CALLBACK, "");
    }

    public void saveDplCallBack(String callback) {
        mPref.edit().putString(KEY_DPL_CALLBACK, callback).commit();
    }

    public String getUserId() {
        return mPref.getString(KEY_USER_ID, "");
    }

    public String getUserToken() {
        return mPref.getString(KEY_USER_TOKEN, "");
    }

    /** The client config as the server sent it (EU-encoded), or null when none is stored. */
    public String getConfig() {
        // The default here is null instead of "", so callers can tell "never stored" apart from a
        // stored empty value.
        return mPref.getString(KEY_CLIENT_CONFIG, null);
    }

    /**
     * Generic keys share the file with the named keys above. A caller key equal to one of them
     * reads or overwrites that value. Utility stores "install_time" and "last_play_time" here.
     */
    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mPref.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return mPref.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        mPref.edit().putLong(key, value).commit();
    }
}
