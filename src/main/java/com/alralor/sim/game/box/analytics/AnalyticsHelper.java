/*
 * Wraps the SelfAnalytics recorder in a lazily created singleton and adds A/B-test state that
 * travels with each event. updateUserGroup turns GROUP_MAP into the JSON array set on
 * SelfAnalytics before every sendEvent, and checkRealTime derives the real-time flag from
 * AB_TEST_MAP and REAL_TIME_MAP. Both results are cached in static fields, so each must be called
 * again after its maps change and before events are sent. The static sendEvents helpers do nothing
 * until getInstance has created the instance, and sendLoginAnalytics throttles the reach event by
 * time and day.
 */
package com.alralor.sim.game.box.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.alralor.sim.game.box.util.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ym.android.analytics.Recorder;
import ym.android.analytics.SelfAnalytics;

@SuppressWarnings("unused")
public class AnalyticsHelper {
    private Context mContext;
    private SelfAnalytics mSelfAnalytics;
    private Recorder mRecorder;

    private static AnalyticsHelper sInstance;
    /**
     * Maps a test id to the user's group info; read by updateUserGroup and getTestUserGroup.
     */
    public static final HashMap<String, UserGroupInfo> GROUP_MAP = new HashMap<>();
    /**
     * Only its values are checked: checkRealTime needs some entry equal to 1, whatever its key.
     */
    public static final HashMap<String, Integer> REAL_TIME_MAP = new HashMap<>();
    private final static HashMap<String, List<Integer>> AB_TEST_MAP = new HashMap<>();// AB_TEST分组映射
    /**
     * Evaluated once at class load, while the maps are still empty, so it starts false;
     * checkRealTime both overwrites and returns it.
     */
    public static boolean mRealTimeReport = checkRealTime();// 是否实时上报

    /**
     * True only if some AB-test entry has a non-empty scene list containing 1230 and REAL_TIME_MAP
     * holds any value of 1; the two checks are independent, so AB_TEST_MAP {a:[1230]} with
     * REAL_TIME_MAP {b:1} gives true.
     */
    public static boolean checkRealTime(){
        if (AnalyticsHelper.AB_TEST_MAP.size() > 0) {
            for (Map.Entry<String, List<Integer>> entry : AnalyticsHelper.AB_TEST_MAP.entrySet()) {
                List<Integer> sceneList = entry.getValue();
                if (sceneList != null && sceneList.size() > 0 && sceneList.contains(1230)
                        && REAL_TIME_MAP.containsValue(1)) {
                    mRealTimeReport = true;
                    return true;
                }
            }
        }
        mRealTimeReport = false;
        return false;
    }

    /**
     * Built at class load from the then-empty GROUP_MAP, so it starts null.
     */
    public static JSONArray mUserGroupJson = updateUserGroup();
    /**
     * Null entries are skipped, and a JSONException on put still adds the partly filled object.
     * The field is set to null and null returned when the map is empty or holds only null values.
     */
    public static JSONArray updateUserGroup(){
        // 格式：[{"testid":"...","group":"...","realtime":0}, ...]
        if (AnalyticsHelper.GROUP_MAP.size() > 0) {
            JSONArray array = new JSONArray();
            for (Map.Entry<String, UserGroupInfo> entry : AnalyticsHelper.GROUP_MAP.entrySet()) {
                final JSONObject object = new JSONObject();
                final UserGroupInfo groupInfo = entry.getValue();
                if (groupInfo != null) {
                    try {
                        object.put("testid", entry.getKey());
                        object.put("group", groupInfo.group);
                        object.put("realtime", groupInfo.realTime);
                    } catch (JSONException ignored) {}
                    array.put(object);
                }
            }
            if (array.length() > 0) {
                mUserGroupJson = array;
                return mUserGroupJson;
            }
        }
        mUserGroupJson = null;
        return null;
    }

    /**
     * Creates the instance on the first call under a class-wide lock, then stores the application
     * context; later calls ignore their context and return the same instance. A null context on
     * the first call throws IllegalArgumentException.
     */
    public static AnalyticsHelper getInstance(Context context) {
        synchronized (SelfAnalytics.class) {
            if(sInstance == null) {
                sInstance = new AnalyticsHelper(context);
                sInstance.mContext = context.getApplicationContext();
            }

            return sInstance;
        }
    }

    /**
     * Obtains the SelfAnalytics instance and its Recorder, then turns library logging off.
     */
    private AnalyticsHelper(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        mSelfAnalytics = SelfAnalytics.getInstance(context, "178", Constants.ANALYTICS_URL, null);
        mRecorder = mSelfAnalytics.getRecorder();
        mSelfAnalytics.setLogEnable(false);
    }

    /**
     * Silently drops the event if getInstance has not been called yet.
     */
    public static void sendEvents(String category, String action, String label){
        AnalyticsHelper helper = sInstance;
        if (helper != null){
            helper.sendEvent(category, action, label);
        }
    }

    // 发送实时的event
    public static void sendRealTimeEvents(String category, String action, String label){
        AnalyticsHelper helper = sInstance;
        if (helper != null){
            helper.sendEvent(category, action, label,true);
        }
    }
    public void sendEvent(String category,String action,String label){
        sendEvent(category, action, label,false);
    }

    /**
     * The real flag forces real-time delivery for this one event; otherwise the shared
     * mRealTimeReport decides.
     */
    private void sendEvent(String category,String action,String label, boolean real){
        if(mRecorder == null){
            return;
        }
        // Set on every event so the latest updateUserGroup result goes with it.
        mSelfAnalytics.setUserGroupJson(mUserGroupJson);

        mRecorder.sendEvent(category, action, label, mRealTimeReport || real);
    }

    public void sendView(String page){
        if(mRecorder == null){
            return;
        }

        mRecorder.sendView(page);
    }

    public void sendBasicAnalytics(String analyticsTag){
        if(mRecorder == null){
            return;
        }

        mRecorder.sendBasicAnalytics(analyticsTag);
    }

    public void init(){
        if(mSelfAnalytics == null) return;

        mSelfAnalytics.init();
    }

    /**
     * Epoch milliseconds of the last reach event; 0 means none sent in this process, so the first
     * login always sends reach.
     */
    public static long send_reach_analytics_lasttime = 0;
    /**
     * Stamps the time after sending, which mustSendActiveAnalytic uses to throttle the next reach.
     */
    public void sendReachAnalytics() {
        sendBasicAnalytics("reach");
        send_reach_analytics_lasttime = System.currentTimeMillis();
    }

    /**
     * Reach, when due, is sent before login, so it precedes login in the event stream.
     */
    public void sendLoginAnalytics() {
        if(mustSendActiveAnalytic())
            sendReachAnalytics();
        sendBasicAnalytics("login");
    }

    /**
     * True when more than 600000 ms have passed since the last reach or the day has changed: a
     * reach at 23:58 and a login at 00:01 are three minutes apart but fall on different days, so
     * reach is sent.
     */
    private static boolean mustSendActiveAnalytic() {
        long curtime = System.currentTimeMillis();
        return (
                (curtime - send_reach_analytics_lasttime) > 600000L  // reach 10分钟一次
                        || !isSameDay(curtime, send_reach_analytics_lasttime) // reach 隔天一次
        );
    }

    /**
     * 判断是否是同一天
     */
    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        // Compares year and day of year in the device's default time zone, which
        // Calendar.getInstance uses.
        try {
            Calendar calDateA = Calendar.getInstance();
            calDateA.setTime(new Date(timeMillis1));

            Calendar calDateB = Calendar.getInstance();
            calDateB.setTime(new Date(timeMillis2));

            return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                    && calDateA.get(Calendar.DAY_OF_YEAR) == calDateB
                    .get(Calendar.DAY_OF_YEAR);
        } catch (Exception ignored) {
        }
        // Any exception while building the calendars counts as different days, which lets a reach
        // through.
        return false;
    }

    /**
     * Goes through getInstance, so it creates the singleton if needed; any exception, including a
     * failed construction, is swallowed.
     */
    public static void sendNotificationShowAnalytics(Context ctx, String notifyTagName, String notifyStaticId) {
        if(ctx == null) return;

        try{
            AnalyticsHelper.getInstance(ctx).sendEvent("notification_show", notifyTagName, notifyStaticId);
        } catch(Exception ignored){}
    }

    /**
     * Returns the group only when the test id is non-empty, its AB_TEST_MAP scene list contains
     * 1230, and GROUP_MAP holds non-null info for it; otherwise null.
     */
    public static String getTestUserGroup(String testid){
        if(TextUtils.isEmpty(testid)) return null;

        if(AnalyticsHelper.AB_TEST_MAP.size() > 0 && AnalyticsHelper.AB_TEST_MAP.containsKey(testid)){
            List<Integer> scene = AB_TEST_MAP.get(testid);
            if(scene != null && scene.size() > 0 && scene.contains(1230)) {
                if(AnalyticsHelper.GROUP_MAP.containsKey(testid)){
                    UserGroupInfo info = AnalyticsHelper.GROUP_MAP.get(testid);
                    if(info != null){
                        return info.group;
                    }
                }
            }
        }

        return null;
    }
}
