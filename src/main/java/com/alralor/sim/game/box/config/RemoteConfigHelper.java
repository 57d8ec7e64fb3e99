/*
 * Wraps one static FirebaseRemoteConfig instance shared by the whole app. init applies empty
 * settings and loads defaults from R.xml.remote_config_defaults. fetchConfig initializes lazily if
 * needed, fetches with a cache age read from the config itself, and activates the result on
 * success. Each getter returns a hard-coded fallback while the instance is null, and the Firebase
 * value once it is set.
 */
package com.alralor.sim.game.box.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alralor.sim.game.box.R;

public class RemoteConfigHelper {

    /**
     * Null until init or fetchConfig runs; every getter tests it before use.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Built with no options; the fetch below supplies its own cache age instead of relying on
        // these settings.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // setDefaultsAsync completes later, so a getter called right after init may still return
        // Firebase's built-in defaults (false, 0, empty) rather than the XML values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public static void fetchConfig() {
        if (mFirebaseRemoteConfig == null) {
            init();
        }
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        // The cache age, in seconds, comes from the currently active or default config; for
        // example, 3600 lets a fetch within an hour reuse cached values, and 0 always contacts the
        // server.
        long cacheExpiration = mFirebaseRemoteConfig.getLong(RemoteConfigKey.CACHE_EXPIRATION_KEY);

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Only a successful fetch is activated; the next line runs either way,
                            // against whatever values are active.
                            mFirebaseRemoteConfig.activate();
                        }
                        updateLevelConfig();
                    }
                });
    }

    private static void updateLevelConfig() {
        mFirebaseRemoteConfig.getBoolean(RemoteConfigKey.USER_BEHAVIOR_LOG_ENABLE_KEY);

        mFirebaseRemoteConfig.getString("evt_rvc_on");
        mFirebaseRemoteConfig.getString("evt_maps");
        mFirebaseRemoteConfig.getString("evt_pur_rule");
        mFirebaseRemoteConfig.getString("evt_lfp_rule");
    }

    public static boolean isUserBehaviorLogEnable() {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getBoolean(RemoteConfigKey.USER_BEHAVIOR_LOG_ENABLE_KEY);
        }
        return false;
    }

    public static boolean isKeyEnable(String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getBoolean(key);
        }
        return false;
    }

    public static int getValueByKey(String key, int defValue) {
        if (mFirebaseRemoteConfig != null) {
            // The long is cast to int, so values outside int range wrap; defValue applies only
            // before init, since Firebase returns 0 for a missing key.
            return (int) mFirebaseRemoteConfig.getLong(key);
        }

        return defValue;
    }

    public static int getValueByKey(String key) {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong(key);
        }

        return 0;
    }

    public static String getStringByKey(String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getString(key);
        }

        return "";
    }

    /**
     * Before init this returns 1, as the IAP and purchased guide getters do, while the count and
     * time getters return 0.
     */
    public static int getAdTestType() {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong(RemoteConfigKey.AD_LIMIT_TEST_TYPE_KEY);
        }

        return 1;
    }

    public static int getAdLimitCount() {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong(RemoteConfigKey.AD_LIMIT_COUNT_KEY);
        }

        return 0;
    }

    public static int getAdLimitTime() {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong(RemoteConfigKey.AD_LIMIT_TIME_KEY);
        }

        return 0;
    }

    public static int getIapGuideTestType() {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong(RemoteConfigKey.IAP_GUIDE_TEST_MODE_KEY);
        }

        return 1;
    }

    public static int getPurchasedGuideTestType() {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong(RemoteConfigKey.PURCHASED_GUIDE_TEST_MODE_KEY);
        }

        return 1;
    }

}
