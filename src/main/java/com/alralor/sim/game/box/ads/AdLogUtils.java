/*
 * Turns ad impressions into log records and sends them without blocking the caller. sendLog builds
 * one record from a LogView and posts it through AdLogService on a new thread, and onImpression
 * feeds it a LogView with only the key, view id and position set. sendImpressionLog takes a
 * separate path through AdLog.sendMtLog.
 */
package com.alralor.sim.game.box.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alralor.sim.game.box.MyApplication;
import com.yz.ad.log.AdLog;
import com.yz.analytics.imp.LogView;
import com.yz.common.util.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLogUtils {
    /**
     * Each call starts its own thread. logType and count are fixed at 1, and cache_usage is added
     * only when extra is non-empty. Example slotId: viewId 1001, position 3 and subPosition -1
     * give "1001-3", while subPosition 0 gives "1001-3-0". If building the record throws, the
     * array is sent empty.
     */
    public static void sendLog(final Context context, final LogView view) {
        new Thread() {
            @Override
            public void run() {
                String source = SharedPreferencesHelper.getInstance(context).getSourceReturnFromServer();
                JSONArray jsonArray = new JSONArray();
                try {
                    JSONObject param = new JSONObject();
                    param.put("logType", 1);
                    param.put("placement", view.adKey);
                    param.put("source", source);
                    param.put("adType", view.adType);
                    param.put("count", 1);
                    param.put("callToAction", view.callToAction);
                    if (!TextUtils.isEmpty(view.extra)) {
                        param.put("cache_usage", view.extra);
                    }
                    String slotId = view.viewId + "-" + view.position;
                    if (view.subPosition >= 0) {
                        slotId = slotId + "-" + view.subPosition;
                    }
                    param.put("slotId", slotId);
                    jsonArray.put(param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AdLogService service = new AdLogService(context, jsonArray);
                service.requestData();
            }
        }.start();
    }

    /**
     * Fields other than these three keep whatever a new LogView holds, which fixes adType,
     * callToAction and subPosition in the record.
     */
    public static void onImpression(String adKey, int viewId, int position) {
        LogView view = new LogView();
        view.adKey = adKey;
        view.viewId = viewId;
        view.position = position;
        sendLog(MyApplication.mInstance, view);
    }

    /**
     * Writes a debug line under tag "imp", then passes "imp" as the action and an empty final
     * argument to AdLog.sendMtLog.
     */
    public static void sendImpressionLog(String view, String adKey, int viewId) {
        Log.d("imp", view + "," + adKey + "," + viewId);
        AdLog.sendMtLog(MyApplication.mInstance, view, "imp", adKey, viewId, "");
    }
}
