/*
 * Builds REST clients that send and receive JSON and carry one identity header describing the
 * device, the app install and the signed-in user. Every create overload funnels into the
 * six-argument create, which supplies the API base URL from HttpHelper, the TOKEN header kind and
 * the "brf" strategy when the caller leaves them out. getToken gathers device, locale, network,
 * install and referrer values into a JSON object. It merges in the shared static extras and then
 * the per-call map, and returns the result passed through EU.d and Base64. getToken_BasicInfo
 * builds a smaller object and only Base64-encodes it; both return the literal string "null" if any
 * step throws.
 */
package com.yz.rest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.common.re.InstallReferrerBackup;
import com.yz.common.release.ReleaseConfig;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.common.util.Utility;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ym.android.rest.client.RESTClient;

public class CustomRESTClient extends RESTClient {

    /**
     * Default ymzone strategy; getToken treats this value as "no custom strategy", so with isTry
     * set it yields hb=false and an empty br.
     */
    public static final String STRATEGY_BEF_DEFAULT = "brf";

    //客户自定义header
    public static ConcurrentHashMap<String,String> customHeadersExtras = new ConcurrentHashMap<String, String>();

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Shortest entry point: API base URL, TOKEN header, default strategy and no per-call fields.
     */
    public static CustomRESTClient create(Context context) {
        return create(context, HttpHelper.getApiBaseUrl(), HttpHelper.HTTP_CUSTOM_HEADER.TOKEN );
    }

    public static CustomRESTClient create(Context context, Map<String,String> headers) {
        return create(context, HttpHelper.getApiBaseUrl(), HttpHelper.HTTP_CUSTOM_HEADER.TOKEN,headers);
    }
    public static CustomRESTClient create(Context context, HttpHelper.HTTP_CUSTOM_HEADER httpCustomHeaderName) {
        return create(context, HttpHelper.getApiBaseUrl(), httpCustomHeaderName );
    }

    public static CustomRESTClient create(Context context, String baseUrl) {
        return create(context, baseUrl, HttpHelper.HTTP_CUSTOM_HEADER.TOKEN);
    }

    /**
     * isTry and ymzone are passed on to getToken, which this overload always uses because it fixes
     * the TOKEN header kind.
     */
    public static CustomRESTClient create(Context context, boolean isTry, String ymzone) {
        return create(context, HttpHelper.getApiBaseUrl(), HttpHelper.HTTP_CUSTOM_HEADER.TOKEN, isTry, ymzone,null);
    }

    public static CustomRESTClient create(Context context, boolean isTry, String ymzone,Map<String,String> headers) {
        return create(context, HttpHelper.getApiBaseUrl(), HttpHelper.HTTP_CUSTOM_HEADER.TOKEN, isTry, ymzone,headers);
    }

    /**
     * A null header kind is allowed here; the full create then falls back to
     * HttpHelper.getHttpCustomHeaderName().
     */
    public static CustomRESTClient create(Context context, String baseUrl, HttpHelper.HTTP_CUSTOM_HEADER custom) {
        return create(context, baseUrl, custom, false, STRATEGY_BEF_DEFAULT,null);
    }

    public static CustomRESTClient create(Context context, String baseUrl, HttpHelper.HTTP_CUSTOM_HEADER custom,Map<String,String> header) {
        return create(context, baseUrl, custom, false, STRATEGY_BEF_DEFAULT,header);
    }

    public static CustomRESTClient create(Context context, String baseUrl, HttpHelper.HTTP_CUSTOM_HEADER custom, boolean isTry, String ymzone, Map<String,String> header) {
        CustomRESTClient customRESTClient = new CustomRESTClient(baseUrl);
        customRESTClient.DEBUG = false;

        // Request bodies are written and responses read as JSON, matching the content type and
        // accept headers set just below.
        customRESTClient.setRequestEntity(new RequestEntityImplJSON());

        customRESTClient.setEntityReader(new EntityReaderImplJSON());

        customRESTClient.type("application/json");
        customRESTClient.accept("application/json");
        customRESTClient.acceptEncoding("gzip");

        // Null defers to the app-wide header kind from HttpHelper, so callers can pass null
        // instead of choosing one.
        if(custom==null) {
            custom = HttpHelper.getHttpCustomHeaderName();
        }

        // Only TOKEN and BASE_IF add an identity header; any other kind yields a client without
        // one. The header value is a String computed once here, so later changes to preferences or
        // extras do not affect a client already built.
        if(custom == HttpHelper.HTTP_CUSTOM_HEADER.TOKEN){
            customRESTClient.header(Base64.decode("WC1Qb3dlci1CeQ==","utf8"), getToken(context, isTry, ymzone,header));//加密的设备与来源信息
        } else if(custom == HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF){
            customRESTClient.header(Base64.decode("QmFzaWMtSW5mbw==","utf8"), getToken_BasicInfo( context,header));//全是基本信息
        }

        return customRESTClient;
    }

    /**
     * Protected, so callers obtain instances through the create factories, which set up the JSON
     * handlers and headers.
     */
    protected CustomRESTClient(String uri) {
        super(uri);
    }

    /**
     * 默认策略的header
     */
    public static String getToken(Context context) {
        // Default-strategy token: isTry is false, so hb and br are left out, and no per-call
        // fields are merged.
        return getToken(  context,  false, STRATEGY_BEF_DEFAULT,null);
    }

    /**
     * @param context
     * @param isTry    是否启用ymzone的自定义策略
     * @param ymzone   ymzone的自定义策略
     * @param header   本次请求附加的header字段
     * */
    public static String getToken(Context context, boolean isTry, String ymzone, Map<String,String> header) {
        // Any exception while gathering or encoding is caught, and the token becomes the literal
        // string "null", which is still sent as the header value.
        try {
            String sv = "sv";
            String de = "de";
            String ud = "ud";
            String cn = "cn";
            String cv = "cv";
            String ad = "ad";
            String nt = "nt";
            String hf = "hf";
            String zt = "zt";
            String it = "it";
            String li = "li";
            String sm = "sm";
            String iv = "iv";
            String userid = "userid";
            String token = "token";
            String gd = "gd";
            String hl = "hl";

            // Only indexes 0 and 1 are read, and index 1 only when index 0 is non-empty.
            String[] simTestParams = Utility.getSimTestParams(context);

            String advertisingId;
            String result;

            // When simTestParams[0] is set, it takes the place of the advertising id, and at the ss
            // step simTestParams[1] takes the place of the server value.
            if (TextUtils.isEmpty(simTestParams[0])) {
                advertisingId = AndroidUtils.getAdvertisingId(context);
            } else {
                advertisingId = simTestParams[0];
            }

            JSONObject json = new JSONObject();
            String uuid = AndroidUtils.getUuid(context);

            json.put(sv, Build.VERSION.SDK_INT);//系统版本号
            json.put(de, Build.MODEL);//品牌机型
            json.put(ud, uuid);//设备uuid
            json.put(hl, Locale.getDefault().toString());//系统语言
            json.put(cn, ReleaseConfig.getChannel(context));//市场渠道
            json.put(cv, AndroidUtils.getVersionCode(context));//市场版本号
            // ad and gd exclude each other: with advertising id "abc", ad is "" and gd is "abc";
            // with an empty advertising id, ad carries the Android id and gd is empty.
            json.put(ad, TextUtils.isEmpty(advertisingId) ? AndroidUtils.getAndroidId(context) : "");//androidId
            json.put(gd, advertisingId);//google广告id
            json.put(nt, AndroidUtils.getNetworkName(context));//网络环境
            json.put(it, getActivateTime(context));//激活时间
            json.put(li, getInstallTime(context));//安装时间
            json.put(hf, Utility.isHiddenFunction(context) ? 1 : 0);//是否隐藏功能
            json.put(iv, SharedPreferencesHelper.getInstance(context).getInstallVersionCode());//安装版本号
            json.put(sm, AndroidUtils.getSimOperator(context));//sim卡运营商
            json.put(zt, convertTimeZone(context));//时区

            // The userid and token keys are left out entirely, rather than sent empty, when no
            // user is stored.
            String userId = SharedPreferencesHelper.getInstance(context).getUserId();
            if (!TextUtils.isEmpty(userId))
                json.put(userid, userId);
            String userToken = SharedPreferencesHelper.getInstance(context).getUserToken();
            if (!TextUtils.isEmpty(userToken))
                json.put(token, userToken);

            // hb and br exist only when isTry is set: ymzone "brf" gives hb=false and br="", while
            // ymzone "x1" gives hb=true and br="x1".
            if (isTry) {
                json.put("hb", !STRATEGY_BEF_DEFAULT.equals(ymzone));
                result = STRATEGY_BEF_DEFAULT.equals(ymzone) ? "" : ymzone;
                json.put("br", result);
            }

            String rs = "rs";
            String ss = "ss";

            // result is reused here; rs and ss are always written, falling back to "" so both keys
            // are present in every token.
            result = InstallReferrerBackup.getBackupRf(context);
            if (!TextUtils.isEmpty(result)) {
                json.put(rs, result);
            } else {
                json.put(rs, "");
            }
            // Uses the same test as the advertising-id choice, so a simulated advertising id
            // always comes paired with the simulated server value.
            if (TextUtils.isEmpty(simTestParams[0])) {
                result = getRfOfServer(context);
            } else {
                result = simTestParams[1];
            }
            if (!TextUtils.isEmpty(result)) {
                json.put(ss, result);
            } else {
                json.put(ss, "");
            }

            // Global extras are merged first and per-call fields second, so a per-call key
            // overwrites a global one, and either can overwrite a built-in field with the same
            // name, such as ud or ss.
            setCustomHeaderExtras(json);
            setCurrentHeaderExtras(json,header);
            // The JSON text goes through chinaToUnicode, then EU.d with the argument 15, then
            // getBytes in the platform default charset, then Base64.
            return Base64.encode(EU.d(Utility.chinaToUnicode(json.toString()), 15).getBytes());

        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }

    /**
     * Plain variant for the BASE_IF header: longer key names, no install, time-zone,
     * hidden-function or referrer fields, and only Base64 over the JSON text.
     */
    public static String getToken_BasicInfo(Context context, Map<String,String> basicInfo) {
        try {
            String svc = "svc";
            String cvc = "cvc";
            String device = "device";
            String uid = "uid";
            String chan = "chan";
            String adid = "adid";
            String gaid = "gaid";
            String network = "network";
            String lang = "lang";
            String userid = "userid";
            String token = "token";

            String[] simTestParams = Utility.getSimTestParams(context);

            String advertisingId;

            if (TextUtils.isEmpty(simTestParams[0])) {
                advertisingId = AndroidUtils.getAdvertisingId(context);
            } else {
                advertisingId = simTestParams[0];
            }

            JSONObject json = new JSONObject();
            String uuid = AndroidUtils.getUuid(context);
            json.put(svc, Build.VERSION.SDK_INT);//系统版本号
            json.put(cvc, AndroidUtils.getVersionCode(context));//市场版本号
            json.put(device, Build.MODEL);//品牌机型
            json.put(uid, uuid);//设备uuid
            json.put(chan, ReleaseConfig.getChannel(context));//市场渠道
            // Same exclusivity as in getToken: the Android id is sent only when the advertising id
            // is empty.
            json.put(adid, TextUtils.isEmpty(advertisingId) ? AndroidUtils.getAndroidId(context) : "");//androidId
            json.put(gaid, advertisingId);//google广告id
            json.put(network, AndroidUtils.getNetworkName(context));//网络环境
            json.put(lang, Locale.getDefault().toString());//系统语言

            //userid，token
            String userId = SharedPreferencesHelper.getInstance(context).getUserId();
            if (!TextUtils.isEmpty(userId))
                json.put(userid, userId);
            String userToken = SharedPreferencesHelper.getInstance(context).getUserToken();
            if (!TextUtils.isEmpty(userToken))
                json.put(token, userToken);
            // Same merge order as getToken, so caller-supplied fields win over global extras and
            // built-in keys.
            setCustomHeaderExtras(json);
            setCurrentHeaderExtras(json,basicInfo);

            return Base64.encode(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }

    /**
     * Reads a value stored in preferences rather than asking the device; getToken sends it as it.
     */
    public static long getActivateTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServerActivateTime();
    }

    /**
     * Stored install time from preferences; getToken sends it as li.
     */
    public static long getInstallTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getInstallTimeFromServer();
    }

    /**
     * Keeps the part before the last underscore, so "app_main_7" gives "app_main"; an empty or
     * null id gives "_".
     */
    public static String getAdNetworkAppId(Context context) {
        String adNetworkAppId = HttpHelper.getAdNetworkAppId();
        if (!TextUtils.isEmpty(adNetworkAppId)) {
            return adNetworkAppId.substring(0, adNetworkAppId.lastIndexOf("_"));
        }
        return "_";
    }

    /**
     * 添加自定义header字段
     */
    public static void addCustomHeaderExtras(String key, String value) {
        // Adds to the static map read by every token built afterwards in the process; a repeated
        // key replaces the old value, and ConcurrentHashMap throws NullPointerException for a null
        // key or value.
        customHeadersExtras.put(key, value);
    }

    /**
     * Copies every global extra into json; a JSONException on one key is printed and skipped, so
     * the remaining keys still go in.
     */
    private static void setCustomHeaderExtras(JSONObject json){
        if(customHeadersExtras != null && customHeadersExtras.size() > 0){
            Set<String> keys = customHeadersExtras.keySet();
            for (String key : keys) {
                try{
                    json.put(key, customHeadersExtras.get(key));
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same copying for the caller's map; a null or empty map adds nothing, and a null value
     * removes that key from json.
     */
    private static void setCurrentHeaderExtras(JSONObject json, Map<String,String> header) {

        if(header != null && header.size() > 0){
           Set<String> keys = header.keySet();
            for (String key : keys) {
                try{
                    json.put(key, header.get(key));
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Stored referrer value from the server, sent as ss unless a simulated value replaces it.
     */
    public static String getRfOfServer(Context context) {
        return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServer();
    }

    /**
     * Shifts the zone offset by 16 and multiplies by 3.14; an offset of 8 gives (8+16)*3.14, about
     * 75.36, and -5 gives about 34.54.
     */
    public static double convertTimeZone(Context context) {
        return (AndroidUtils.getTimeZone() + 16.0f) * 3.14;
    }
}
