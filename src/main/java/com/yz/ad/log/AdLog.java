/*
 * Builds ad event records and sends them to several sinks. The fullest sendMtLog overload packs
 * the network, log type, key, priority, ad id, local time, whirl count and the bid price from
 * BidPriceHelper into a one-element JSON "data" array. It uploads that array through MtLogService
 * on a new thread, and for impressions or clicks it also sends a Firebase event and posts an
 * EventBus event. The shorter overloads fill in defaults and delegate to it. The AdWhirl helpers
 * build records with numeric log types, and sendLogFbImpression forwards an impression to the
 * analytics listener.
 */
package com.yz.ad.log;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.yz.ad.config.AdConfig;
import com.yz.ad.eventbus.EventAdBdImp;
import com.yz.ad.eventbus.EventAdClk;
import com.yz.ad.hbd.BidPriceHelper;
import com.yz.ad.service.MtLogService;
import com.yz.analytics.AnalyticsUtil;
import com.yz.analytics.imp.LogView;
import com.yz.analytics.listener.AdViewImpressListener;
import com.yz.common.util.TimeUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLog {

    /**
     * Plain data holder with public fields and no behaviour. adContentType defaults to 0.
     */
    public static class LogBean {
        public String aid;
        public String network;
        public String placeId;
        public String gaid;
        public String logType;
        public String key;
        public String localTime;
        public String link;
        public int adStyle;
        /**
         * 广告内容的类型
         */
        public int adContentType = 0;
    }


    /**AdWhirlLayout刷新的Girl日志*/
    public static void sendAdWhirlImpLog(Context context, int viewType, int position, String code,
                                         int whirlNum, int level, int backCode) {
        // Assembles log type 103 as one object wrapped in a "data" array. viewId joins the view
        // type and position with a dash, so 3 and 1 give "3-1".
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonTotalData = new JSONObject();
        try {
            json.put("logType", 103);
            json.put("viewId", viewType + "-" + position);
            json.put("platformType", getAdNetworkNameByType(backCode));
            json.put("key", code);
            json.put("whirlNum", whirlNum);
            json.put("level", level);
            jsonArray.put(json);
            jsonTotalData.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**AdWhirlLayout点击的Girl日志*/
    public static void sendAdWhirlClickLog(Context context, int viewType, int position,
                                           String code, int whirlNum, int level, int backCode) {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonTotalData = new JSONObject();
        try {
            // Same shape as the impression record, with log type 104.
            json.put("logType", 104);
            json.put("viewId", viewType + "-" + position);
            json.put("platformType", getAdNetworkNameByType(backCode));
            json.put("key", code);
            json.put("whirlNum", whirlNum);
            json.put("level", level);
            jsonArray.put(json);
            jsonTotalData.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**AdWhirlLayout渲染失败的Girl日志*/
    public static void sendAdWhirlDestroyFailLog(Context context, int viewType, int position,
                                                 String code, int whirlNum, int level, int backCode) {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonTotalData = new JSONObject();
        try {
            // Log type 105, with an extra status field fixed at 0.
            json.put("logType", 105);
            json.put("viewId", viewType + "-" + position);
            json.put("platformType", getAdNetworkNameByType(backCode));
            json.put("key", code);
            json.put("whirlNum", whirlNum);
            json.put("level", level);
            json.put("status", 0);
            jsonArray.put(json);
            jsonTotalData.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**把Fb广告展示日志交给广告展示监听器*/
    public static void sendLogFbImpression(Context context, int viewType, int position,
                         int subPlacementPosition, int adType, String adKey, String callToAction,
                                           String backCode) {
        // Does nothing when no AdViewImpressListener is registered with AnalyticsUtil.
        AdViewImpressListener adViewImpressListener = AnalyticsUtil.getInstance()
                .getAdViewImpressListener();
        if(adViewImpressListener != null) {
            LogView logView = new LogView();
            logView.viewId = viewType;
            logView.position = position ;
            // The sub-position is always -1 here, and the network code is carried in the extra
            // field.
            logView.subPosition = -1;

            logView.adType = adType;
            logView.adKey = adKey;
            logView.callToAction = callToAction;
            logView.extra = backCode;

            adViewImpressListener.onAdImpressed(logView);
        }
    }


    /**向自己服务器发送日志*/
    public static void sendMtLog(final Context context, final String adNetworkName,
                                  final String logType, final String adKey, final int priority,
                                  final String aid) {
        // Delegates with whirlNum 0 through the overload that reuses priority as the place id.
        sendMtLog(context, adNetworkName, logType, adKey, priority, aid, 0);
    }


    public static void sendMtLog(final Context context, final String adNetworkName,
                                  final String logType, final String adKey, final int priority,
                                  final int placeId, final String aid) {
        // Delegates with whirlNum 0 and keeps the given placeId.
        sendMtLog(context, adNetworkName, logType, adKey, priority, placeId, aid, 0);
    }

    /**向自己服务器发送日志*/
    public static void sendMtLog(final Context context, final String adNetworkName,
                                  final String logType, final String adKey, final int priority,
                                  final String aid, final int whirlNum) {
        // Passes priority as both the priority and the placeId, so the bid price attached to the
        // log is the one saved under the priority value.
        sendMtLog(context, adNetworkName, logType, adKey, priority, priority, aid, whirlNum);
    }


   /**向自己服务器发送日志*/
    public static void sendMtLog(final Context context, final String adNetworkName,
                                  final String logType, final String adKey, final int priority,
                                  final int placeId, final String aid, final int whirlNum) {
        // The JSON keys are abbreviated: nt network, lg log type, k key, st priority, at ad id
        // kind, tk ad id, lt local time, stl whirl number, bd bid price.
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonTotalData = new JSONObject();
        try {
            json.put("nt", adNetworkName);
            json.put("lg", logType);
            json.put("k", adKey);
            json.put("st", priority);
            // The ad id kind is 2 when aid starts with "http" and 1 otherwise. A null aid throws
            // here, and the catch below drops the whole log before the upload thread starts.
            json.put("at", aid.startsWith("http") || aid.startsWith("https") ? 2
                    : 1);
            json.put("tk", aid);
            json.put("lt", TimeUtils.getNowTime());
            json.put("stl", whirlNum);
            json.put("bd", BidPriceHelper.getPrice(placeId));

            jsonArray.put(json);
            jsonTotalData.put("data", jsonArray);
            // Each log gets its own thread, so the caller is not blocked by the upload. The
            // payload is already complete when the thread starts.
            new Thread() {
                @Override
                public void run() {
                    MtLogService mtLogService = new MtLogService(context, jsonTotalData);
                    mtLogService.requestData();
                }
            }.start();
            // Only impressions and clicks trigger the extra events; other log types reach the
            // server only.
            if(TextUtils.equals(logType, M_IMP) || TextUtils.equals(logType, M_CLK)) {

                AnalyticsUtil.getInstance().sendFireBaseEvent(getFireBaseEventName(logType),
                        formatBundle(adNetworkName, logType, adKey, priority));

                if(TextUtils.equals(logType, M_IMP)) {

                    double bidPrice = BidPriceHelper.getPrice(placeId);

                    // Impressions post the same bid price that was written to bd.
                    EventBus.getDefault().post(
                            new EventAdBdImp(bidPrice));
                }
                if(TextUtils.equals(logType, M_CLK)) {
                    // Clicks post the priority value.
                    EventBus.getDefault().post(
                            new EventAdClk(priority));
                }

            }

        } catch (Exception e) {
            // 日志发送失败时忽略
        }
    }


    /**
     * Returns an empty string for any log type other than imp or clk; sendMtLog only calls it for
     * those two.
     */
    private static String getFireBaseEventName(String logType) {
        String eventName = "";
        if(TextUtils.equals(logType, M_IMP)) {
            eventName = "m_ad_impression";
        }
        if(TextUtils.equals(logType, M_CLK)) {
            eventName = "m_ad_click";
        }
        return eventName;
    }

    /**
     * Builds the Firebase parameters. The priority is stored as "place", and the currency is
     * always "USD".
     */
    private static Bundle formatBundle(String network, String logType, String adKey, int priority) {
        Bundle bundle = new Bundle();
        bundle.putString("network", network);
        bundle.putString("logType", logType);
        bundle.putString("key", adKey);
        bundle.putInt("place", priority);
        bundle.putString("currency", "USD");
        return bundle;
    }



    /**
     * Maps AdConfig network constants to the short names used in log records. Any other value
     * yields "unknown".
     */
    public static String getAdNetworkNameByType(int type) {
        String adNetworkName;

        switch (type){
            case AdConfig.AD_NETWORK_FACEBOOK:
                adNetworkName = "fb";
                break;
            case AdConfig.AD_NETWORK_ADMOB:
                adNetworkName = "admob";
                break;
            case AdConfig.AD_NETWORK_FLOWS_TRANSFER:
                adNetworkName = "trsf";
                break;
            case AdConfig.AD_NETWORK_ADMOB_EXPRESS:
                adNetworkName = "admob_express";
                break;
            default:
                adNetworkName = "unknown";
                break;

        }


        return adNetworkName;
    }

    /**
     * These two log types also trigger Firebase and EventBus events in sendMtLog.
     */
    public static final String M_CLK = "clk";
    public static final String M_IMP = "imp";

    /**
     * Other log type values. sendMtLog only uploads these to the server.
     */
    public static final String M_INST = "inst";
    public static final String M_LOADED = "loaded";

}
