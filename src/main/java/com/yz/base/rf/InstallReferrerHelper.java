/*
 * Both public calls queue work onto one daemon thread and return at once. The work ends in post,
 * which sends version and referrer as the data entity, with the analytics app id as the appid
 * query. sendInstallReferrer remembers the last referrer the server accepted with 200 and skips
 * sending it again. A failed send records nothing, so a later call retries it.
 */
package com.yz.base.rf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yz.common.re.InstallReferrerBackup;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

import ym.android.rest.client.Response;

/**
 * Sends the client's activity logs and its install referrer to the server. The requests run on one
 * background thread, so callers may be on the main thread.
 */
public class InstallReferrerHelper {
    private static final String INSTALL_REFERRER_PATH = "referrer/install";
    private static final String PREF_NAME = "inst_rfr";
    /** The referrer the server has already taken; it is not sent again. */
    private static final String PREF_KEY_SENT_REFERRER = "sent_referrer";

    /**
     * A single worker keeps the posts in submission order, so a log and a referrer never go out at
     * the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "InstallReferrerHelper");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Posts a log to logPath on the API server. The device and user data go in the token header,
     * with headers added to it; referrer is sent when not empty.
     */
    public static void submitActiveLog(Context context, final String logPath, final String referrer,
                                       final String sdkVersion, final Map<String, String> headers) {
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The post result is dropped here: an active log that fails is not retried.
                post(appContext, logPath, referrer, sdkVersion, headers);
            }
        });
    }

    /**
     * Sends the install referrer once. A null referrer means the one the referrer receiver kept.
     */
    public static void sendInstallReferrer(Context context, final String referrer, final String sdkVersion) {
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Both null and "" fall back to the backup, and a backup of "" means there is
                // nothing to send.
                String rf = TextUtils.isEmpty(referrer) ? InstallReferrerBackup.getBackupRf(appContext) : referrer;
                if (TextUtils.isEmpty(rf)) return;
                SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                // Only one referrer is remembered: a different one is sent and then replaces it.
                if (rf.equals(prefs.getString(PREF_KEY_SENT_REFERRER, null))) return;
                if (post(appContext, INSTALL_REFERRER_PATH, rf, sdkVersion, null)) {
                    prefs.edit().putString(PREF_KEY_SENT_REFERRER, rf).commit();
                }
            }
        });
    }

    /**
     * Returns true when the server answered 200.
     */
    private static boolean post(Context context, String path, String referrer, String sdkVersion,
                                Map<String, String> headers) {
        try {
            JSONObject body = new JSONObject();
            body.put("version", sdkVersion);
            // An empty referrer is left out of the body rather than sent as "".
            if (!TextUtils.isEmpty(referrer)) {
                body.put("referrer", referrer);
            }
            CustomRESTClient client = CustomRESTClient.create(context, headers);
            Response response = client.path(path).query("appid", HttpHelper.getAnalyticsAppId())
                    .entity("data", body).post();
            // Any other status, a null response, or any exception such as a JSON or network error
            // yields false.
            return response != null && response.getHttpStatus() == 200;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
