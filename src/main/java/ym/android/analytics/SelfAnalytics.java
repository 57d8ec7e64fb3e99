/*
 * Recorder hands each hit to record(), which reads the user group on the caller's thread. Then, on
 * the single executor thread, it stamps the time, appends the hit to the JSON array stored in
 * preferences, and calls dispatch when the hit is real-time or MAX_PENDING hits are waiting.
 * dispatch posts the given hits through CustomRESTClient with the BASE_IF header. On HTTP 200 it
 * removes that many hits from the front of the stored list. The stored list is touched only on the
 * executor thread, so updates never interleave. Call getInstance first; init only flushes what is
 * already stored.
 */
package ym.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ym.android.rest.client.Response;

/**
 * The app's own analytics client. Hits are kept in the "self_analytics" preferences until the
 * analytics server has taken them, and are posted in one batch together with the pending ones:
 * at once for a real-time hit, when MAX_PENDING hits are waiting, and at init. The device's basic
 * information goes in the request header. All the work runs on one background thread.
 */
public class SelfAnalytics {
    private static final String TAG = "SelfAnalytics";
    private static final String PATH = "analytics/collect";
    private static final String PREF_NAME = "self_analytics";
    private static final String PREF_KEY_PENDING = "pending_hits";
    /**
     * For example, with 19 hits waiting, the 20th triggers a post of all 20. If that post fails,
     * the list stays at 20 or more, so every later hit tries the whole batch again.
     */
    private static final int MAX_PENDING = 20;
    /** Hit parameter carrying the user's test groups. */
    private static final String USER_GROUP = "&ug";

    private static SelfAnalytics sInstance;

    private final Context mContext;
    private final String mAppId;
    private final String mUrl;
    private final String mChannelId;
    private final Recorder mRecorder;
    /**
     * volatile, because setUserGroupJson and record may run on different threads.
     */
    private volatile JSONArray mUserGroupJson;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The first call's arguments make the instance; later calls return it. channelId, when not
     * null, replaces the channel in the basic information.
     */
    public static synchronized SelfAnalytics getInstance(Context context, String appId, String url, String channelId) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds no Activity.
            sInstance = new SelfAnalytics(context.getApplicationContext(), appId, url, channelId);
        }
        return sInstance;
    }

    private SelfAnalytics(Context context, String appId, String url, String channelId) {
        mContext = context;
        mAppId = appId;
        mUrl = url;
        mChannelId = channelId;
        mRecorder = new Recorder(this);
    }

    public Recorder getRecorder() {
        return mRecorder;
    }

    public void setLogEnable(boolean enable) {
        // Fields.DEBUG is static, so this switches logging for the whole analytics package.
        Fields.DEBUG = enable;
    }

    /**
     * Sent with every hit recorded after this call; null sends none.
     */
    public void setUserGroupJson(JSONArray userGroupJson) {
        mUserGroupJson = userGroupJson;
    }

    /**
     * Posts the hits still waiting, e.g. those of an earlier run.
     */
    public void init() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(readPending());
            }
        });
    }

    void record(final JSONObject hit, final boolean realtime) {
        // The group is read here, on the caller's thread. A hit recorded before a setUserGroupJson
        // call keeps the old group even if its task runs after the change.
        final JSONArray group = mUserGroupJson;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The time is taken when the task runs on the executor, which can be later
                    // than the record call.
                    hit.put(Fields.HIT_TIME, System.currentTimeMillis());
                    if (group != null) {
                        hit.put(USER_GROUP, group);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray pending = readPending();
                pending.put(hit);
                // The hit is stored before any send, so it survives a failed post or a process
                // kill and goes out with a later dispatch.
                writePending(pending);
                if (realtime || pending.length() >= MAX_PENDING) {
                    dispatch(pending);
                }
            }
        });
    }

    /**
     * Posts the hits; once the server answers 200 they are dropped from the pending list.
     */
    private void dispatch(JSONArray hits) {
        // An empty list makes no request.
        if (hits.length() == 0) return;
        try {
            Map<String, String> basicInfo = null;
            if (!TextUtils.isEmpty(mChannelId)) {
                basicInfo = new HashMap<>();
                basicInfo.put(Fields.CHANNEL_ID, mChannelId);
            }
            CustomRESTClient client = CustomRESTClient.create(mContext, mUrl,
                    HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF, basicInfo);
            // The whole batch goes as the "data" entity, with the app id as the "appid" query
            // parameter.
            Response response = client.path(PATH).query("appid", mAppId).entity("data", hits).post();
            if (response != null && response.getHttpStatus() == 200) {
                JSONArray pending = readPending();
                JSONArray rest = new JSONArray();
                // The first hits.length() stored hits are the ones just sent. For example, 5 sent
                // with 7 stored keeps items 5 and 6.
                for (int i = hits.length(); i < pending.length(); i++) {
                    rest.put(pending.get(i));
                }
                writePending(rest);
                if (Fields.DEBUG) Log.d(TAG, "sent " + hits.length() + " hits");
            } else if (Fields.DEBUG) {
                Log.d(TAG, "not sent, status " + (response == null ? "none" : response.getHttpStatus()));
            }
        } catch (Exception e) {
            if (Fields.DEBUG) Log.d(TAG, "not sent", e);
        }
    }

    private JSONArray readPending() {
        String stored = prefs().getString(PREF_KEY_PENDING, null);
        if (stored != null) {
            try {
                return new JSONArray(stored);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    private void writePending(JSONArray pending) {
        // commit blocks until the write is done, which only holds up the analytics thread.
        prefs().edit().putString(PREF_KEY_PENDING, pending.toString()).commit();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
