/*
 * Returns the cached test config JSON to the Unity side and refreshes it in the background when
 * forced, when nothing is cached, or when the cache is older than its server-given lifetime. The
 * refresh may wait for an advertising id, then fetches through QueryTestConfigService. On success
 * it stores the lifetime, update time, config and group in shared preferences, logs a Firebase
 * event when the group changes, and pushes the config to a Unity object. A volatile flag stops a
 * second refresh from starting while one is running.
 */
package com.alralor.sim.game.box.unityInterface;

import android.os.Bundle;
import android.text.TextUtils;

import com.alralor.sim.game.box.MyApplication;
import com.alralor.sim.game.box.analytics.FirebaseAnalyticsHelper;
import com.alralor.sim.game.box.service.QueryTestConfigService;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.unity3d.player.UnityPlayer;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.OmAsyncTask;

import org.json.JSONObject;

public class TestingConfig {

    public static final String KEY_TEST_CONFIG = "tst_cfg";
    public static final String KEY_TEST_CONFIG_GROUP = "tst_cfg_grp";
    public static final String KEY_TEST_CONFIG_EXPIRE_TIME = "tst_cfg_exp_tim";
    public static final String KEY_LAST_TEST_CONFIG_UPDATE_TIME = "lst_tst_cfg_tim";

    /**
     * Set just before the task starts; cleared at the end of onPostExecute, after a null result or
     * a caught parse error as well as on success.
     */
    private static volatile boolean mLoadingTestConfig = false;

    public static String getConfig() {
        return queryConfig(false);
    }

    /**
     * Returns the config read at call time; a refresh started here only changes what later calls
     * see.
     */
    public static String queryConfig(boolean forceUpdate) {
        String configJson = SharedPreferenceUtil.getString(MyApplication.mInstance, KEY_TEST_CONFIG);
        long lastUpdate = SharedPreferenceUtil.getLong(MyApplication.mInstance, KEY_LAST_TEST_CONFIG_UPDATE_TIME);
        long timeout = SharedPreferenceUtil.getLong(MyApplication.mInstance, KEY_TEST_CONFIG_EXPIRE_TIME);
        if (!forceUpdate) {
            if (TextUtils.isEmpty(configJson)) {
                forceUpdate = true;
            } else if (System.currentTimeMillis() - lastUpdate > timeout * 1000) {
                forceUpdate = true;
            }
        }
        if (forceUpdate && !mLoadingTestConfig) {
            mLoadingTestConfig = true;
            // 如果广告id还未获取到，添加延时，降低概率
            new OmAsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... voids) {
                    if (null == MyApplication.mInstance) return null;
                    String aid = AndroidUtils.getAdvertisingId(MyApplication.mInstance);
                    // With no advertising id yet, sleeps once for 2,000 ms and then sends the
                    // request whether or not the id has arrived.
                    if (TextUtils.isEmpty(aid)) {
                        try {
                            Thread.sleep(2000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    QueryTestConfigService service = new QueryTestConfigService(MyApplication.mInstance);
                    return service.getData();
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    if (null == MyApplication.mInstance) return;
                    if (null != result) {
                        try {
                            int status = result.optInt("result");
                            long expired = result.optLong("expired");
                            String group = result.optString("group");
                            JSONObject configs = result.optJSONObject("config");

                            // Only a result of 1 is stored; any other status leaves the old config
                            // and times in place, so the staleness check fires again on the next
                            // call.
                            if (1 == status) {
                                // 记录超时时间
                                SharedPreferenceUtil.setLong(MyApplication.mInstance, KEY_TEST_CONFIG_EXPIRE_TIME, expired);
                                // 记录更新时间
                                SharedPreferenceUtil.setLong(MyApplication.mInstance, KEY_LAST_TEST_CONFIG_UPDATE_TIME, System.currentTimeMillis());
                                SharedPreferenceUtil.setString(MyApplication.mInstance, KEY_TEST_CONFIG, configs.toString());

                                String lastGroup = SharedPreferenceUtil.getString(MyApplication.mInstance, KEY_TEST_CONFIG_GROUP);
                                // The Firebase event is sent only when the new group differs from
                                // the last one saved, and carries both the old and the new value.
                                if (!TextUtils.equals(lastGroup, group)) {
                                    //  filebase打点
                                    if (null != MyApplication.mInstance) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("old_gp", lastGroup);
                                        bundle.putString("new_gp", group);

                                        // The returned helper is discarded; the call is kept only
                                        // for whatever setup getInstance does before the static
                                        // sendEvent.
                                        FirebaseAnalyticsHelper.getInstance(MyApplication.mInstance);
                                        FirebaseAnalyticsHelper.sendEvent("grp_update", bundle);
                                    }
                                }
                                SharedPreferenceUtil.setString(MyApplication.mInstance, KEY_TEST_CONFIG_GROUP, group);
                                // Sends the new config to the Unity object's OnUserGroupUpdate
                                // method on every successful fetch, not only when the group
                                // changes.
                                UnityPlayer.UnitySendMessage("BridgeChecker(Clone)", "OnUserGroupUpdate", configs.toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                    mLoadingTestConfig = false;
                }
            }.execute();
        }
        return configJson;
    }

    /**
     * Reads the group saved by the last successful refresh and never starts a refresh itself.
     */
    public static String getTestGroup() {
        return SharedPreferenceUtil.getString(MyApplication.mInstance, KEY_TEST_CONFIG_GROUP);
    }
}
