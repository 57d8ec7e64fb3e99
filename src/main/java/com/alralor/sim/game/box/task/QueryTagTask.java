/*
 * Fetches the user's test tag for a test id, saves it to player preferences and publishes it to
 * the analytics group maps. queryUserTag decides whether to start a task from a per-test
 * last-update time. doInBackground checks that time again against a one-hour window before calling
 * the tag service. onPostExecute saves any new tag, then reloads the stored tag so a cached value
 * is published even when no request was made, and finally notifies the listener.
 */
package com.alralor.sim.game.box.task;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alralor.sim.game.box.MyApplication;
import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.analytics.UserGroupInfo;
import com.alralor.sim.game.box.service.TagQueryService;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.yz.common.util.OmAsyncTask;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class QueryTagTask extends OmAsyncTask<Void, Void, JSONObject> {
    private OnCompleteListener mListener;
    private String mTestId;

    public static void queryUserTag(boolean firstTime,String testId){
        // This overload passes no listener.
        queryUserTag(firstTime,testId,null);
    }

    public static void queryUserTag(boolean firstTime, String testId, OnCompleteListener listener) {
        if (null == MyApplication.mInstance || TextUtils.isEmpty(testId)) {
            return;
        }
        // This time stays 0 until a tag has been saved once for this test id.
        long lastQueryTagTime = SharedPreferenceUtil.getLong(MyApplication.mInstance, SharedPreferenceUtil.getKeyTestLastUpdate(testId));
        // The firstTime path starts a task only when no tag was ever saved, and the periodic path
        // only when one was; each call site covers one of the two states.
        if (firstTime) {
            if (0 == lastQueryTagTime) {
                new QueryTagTask(testId, listener).executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else {
            // 每隔1小时拉取一次
            if (0 != lastQueryTagTime) {
                new QueryTagTask(testId, listener).executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }


    public QueryTagTask(String testId, OnCompleteListener listener) {
        this.mTestId = testId;
        this.mListener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        if (null == MyApplication.mInstance || TextUtils.isEmpty(mTestId)) {
            return null;
        }
        long lastQueryTagTime = SharedPreferenceUtil.getLong(MyApplication.mInstance, SharedPreferenceUtil.getKeyTestLastUpdate(mTestId));
        // 每隔1小时拉取一次
        if (System.currentTimeMillis() - lastQueryTagTime > 60 * 60 * 1000) {
            TagQueryService service = new TagQueryService(MyApplication.mInstance);
            return service.getData(mTestId);
        }
        return null;
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        if (null == MyApplication.mInstance || TextUtils.isEmpty(mTestId)) {
            return;
        }
        if (null != result) {
            try {
                JSONObject data = result.optJSONObject("data");
                // A missing data object or an empty tag leaves the last-update time unchanged, so
                // the next call retries.
                if (null == data) return;
                String newTag = data.optString("tag");
                if (TextUtils.isEmpty(newTag)) return;
                // 实时配置开关，默认不开
                int realTime = data.has("realtime") ? data.optInt("realtime") : 0;
                // The last-update time moves forward only after a non-empty tag has been read.
                SharedPreferenceUtil.setLong(MyApplication.mInstance, SharedPreferenceUtil.getKeyTestLastUpdate(mTestId), System.currentTimeMillis());

                MyApplication.mInstance.getPlayerPreferences().edit()
                        .putString(SharedPreferenceUtil.getKeyTestGroup(mTestId), newTag)
                        .putInt(SharedPreferenceUtil.getKeyTestRealTime(mTestId), realTime)
                        .apply();
            } catch (Exception e) {
            }
        }

        // This also runs when the result was null or parsing threw, so a tag saved earlier still
        // reaches the maps.
        SharedPreferences preferences = MyApplication.mInstance.getPlayerPreferences();
        String testTag = preferences.getString(SharedPreferenceUtil.getKeyTestGroup(mTestId), null);
        int realTime = preferences.getInt(SharedPreferenceUtil.getKeyTestRealTime(mTestId),0);
        if (!TextUtils.isEmpty(testTag)) {
            AnalyticsHelper.GROUP_MAP.put(mTestId, new UserGroupInfo(mTestId, testTag, realTime));
            AnalyticsHelper.REAL_TIME_MAP.put(mTestId,realTime);
        }
        // These two calls run on every completion that gets this far, even when no tag is stored.
        AnalyticsHelper.checkRealTime();
        AnalyticsHelper.updateUserGroup();

        if (null != mListener) {
            mListener.onComplete();
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
