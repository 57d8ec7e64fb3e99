/*
 * Serves game level data through LevelService, keyed by the level number as a string.
 * requestLevelData runs a fetch on a background task, while getLevelData reads only LevelService's
 * cache and yields an empty string when the cache has nothing. The other helpers read a version id
 * from shared preferences and a "level_replace" block from the player activity's config string.
 */
package com.alralor.sim.game.box.adbridge;

import android.content.Context;
import android.text.TextUtils;

import com.alralor.sim.game.box.MyApplication;
import com.alralor.sim.game.box.UnityPlayerActivity;
import com.alralor.sim.game.box.protobuf.LevelListProto;
import com.alralor.sim.game.box.service.LevelService;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.yz.common.util.OmAsyncTask;

import org.json.JSONObject;

public class LevelBridge {

    /**
     * doInBackground returns the LevelList, but nothing here uses the task's result.
     */
    public static void requestLevelData(final int requestLevel) {
        new OmAsyncTask<Void, Void, LevelListProto.LevelList>() {

            @Override
            protected LevelListProto.LevelList doInBackground(Void... params) {
                LevelService levelService = new LevelService(getContext());
                return levelService.getData(String.valueOf(requestLevel));
            }
        }.execute();

    }


    public static String getLevelData(int level) {
        final LevelService levelService = new LevelService(getContext());
        LevelListProto.LevelList levelList = levelService.getCache(String.valueOf(level));
        if (levelList != null) {
            return levelList.getData();
        }
        return "";
    }

    public static boolean isTestLevel() {
        String oldVer = SharedPreferenceUtil.getString(getContext(), SharedPreferenceUtil.PREF_KEY_LVL_VERSION_ID);
        // Any version id containing "t" in either case counts as a test level set, e.g. "1.2T"; a
        // missing or empty id gives false.
        return !TextUtils.isEmpty(oldVer) && oldVer.toLowerCase().contains("t");
    }

    /**
     * Example with start_level 10, interval 5, remainder 0: level 15 gives true, 12 gives false,
     * and 5 gives false because it is below the start. A missing block, a non-positive interval,
     * or any exception, such as malformed config or a null activity, gives false.
     */
    public static boolean isReplaceLevel(int level) {
        try {
            JSONObject data = new JSONObject(UnityPlayerActivity.sPlayerActivity.mConfigString);
            data = data.optJSONObject("level_replace");
            if (data == null) return false;
            int enable = data.optInt("enable");
            int startLevel = data.optInt("start_level", 0);
            int interval = data.optInt("interval", 0);
            int remainder = data.optInt("remainder", 0);
            return enable > 0 && interval > 0 && level >= startLevel && level % interval == remainder;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Uses the application context, so unlike FusionAdBridge it does not depend on the player
     * activity.
     */
    private static Context getContext() {
        return MyApplication.mInstance.getApplicationContext();
    }

    public static String getLevelInfo(int level, int levelCount, int freeCount) {
        return "";
    }

    public static void reqLevelCf() {
    }
}
