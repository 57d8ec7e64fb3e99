/*
 * Downloads level data for one level number, sends the version id stored for that level, and wraps
 * the reply's "data" object in a LevelList message. request and parseResponse share the
 * requestLevel field. request sets it from arguments[0], and parseResponse uses it to name the
 * preference keys, the analytics events and the Unity message, so parseResponse relies on the
 * value request left on the same instance. For each level, "lvl_version_id"+n and
 * "lvl_version_time"+n record the last version received and when it arrived. getFromCache reads
 * the message back from a CacheFile.
 */
package com.alralor.sim.game.box.service;

import android.content.Context;
import android.text.TextUtils;

import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.protobuf.LevelListProto;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.unity3d.player.UnityPlayer;
import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class LevelService extends AbstractService<LevelListProto.LevelList> {

    public static final String PATH = Base64.decode("bGV2L2xldmNvbnQ=", "utf8");
    /**
     * Holds the level number of the latest request. It starts at 1 and falls back to 1 whenever
     * the argument cannot be read as an integer.
     */
    private int requestLevel = 1;

    public LevelService(Context context) {
        super(context, PATH);
    }

    @Override
    protected LevelListProto.LevelList getFromCache(CacheFile cacheFile, String methodName, String... arguments) {
        return cacheFile.read(LevelListProto.LevelList.class);
    }

    @Override
    protected Response request(String methodName, String path, String... arguments) {

        try {
            // "3" yields 3. "abc", a null element or an empty arguments array all throw, land in
            // the catch and give level 1.
            requestLevel = Integer.parseInt(arguments[0]);
        }catch (Exception ex) {
            requestLevel = 1;
        }
        AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(requestLevel), "android_query_data");

        CustomRESTClient cl = CustomRESTClient.create(context, HttpHelper.getApiBusinessUrl());
        cl.setEntityReader(new EntityReaderImplString());
        cl.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"),
                ServiceUtils.getToken(context));

        // The keys are suffixed with the level number, so level 3 reads "lvl_version_id3" and
        // "lvl_version_time3".
        String localVid = SharedPreferenceUtil.getString(context, "lvl_version_id" + requestLevel);
        long now = System.currentTimeMillis();
        long versionTime = SharedPreferenceUtil.getLong(context, "lvl_version_time" + requestLevel);

        // a stored version older than a year is not sent
        if (now - versionTime > 31536000000L) {
            localVid = "0";
        }

        return cl.path(path).query("vid", localVid).query("lev", requestLevel).get();
    }

    @Override
    protected LevelListProto.LevelList parseResponse(Response response, String methodName, String... arguments) {
        try {
            if (response != null && response.getEntity() != null) {
                String entity = (String) response.getEntity();
                if (!TextUtils.isEmpty(entity)) {
                    String d = EU.d(entity, -15);
                    // Only the "data" object is kept. A reply without it, or with a missing or
                    // empty "vid", returns null and leaves the stored version and time as they
                    // were.
                    JSONObject json = new JSONObject(d).optJSONObject("data");
                    if (json != null) {
                        String vid = json.optString("vid");
                        if (!TextUtils.isEmpty(vid)) {
                            AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(requestLevel), "android_received_data");
                            // The version and its time are saved before caching, so the one-year
                            // limit in request counts from this reply. The version last received
                            // is also kept under PREF_KEY_LVL_VERSION_ID for LevelBridge.isTestLevel.
                            SharedPreferenceUtil.setString(context, "lvl_version_id" + requestLevel, vid);
                            SharedPreferenceUtil.setString(context, SharedPreferenceUtil.PREF_KEY_LVL_VERSION_ID, vid);
                            SharedPreferenceUtil.setLong(context, "lvl_version_time" + requestLevel, System.currentTimeMillis());
                            LevelListProto.LevelList list = new LevelListProto.LevelList();
                            list.setData(json.toString());
                            DataCacheUtil.backup("temp", 31536000000L, list, methodName, arguments);
                            // Unity is told which level was refreshed: the level number is passed
                            // as the argument to OnLevelInfoUpdate on the GameMaster(Clone)
                            // object.
                            UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnLevelInfoUpdate", String.valueOf(requestLevel));
                            return list;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
