/*
 * Adds one header to each outgoing OkHttp request, carrying a device and install profile. getToken
 * builds a JSON object from the system, device, channel, version, network and locale values, plus
 * times and a referrer that SharedPreferencesHelper has stored from earlier server replies. It
 * then runs the JSON through EU.d with 15 and Base64-encodes the result. When
 * Utility.getSimTestParams returns a non-empty first entry, its two entries replace the
 * advertising ID and the stored server referrer.
 */
package com.alralor.sim.game.box.api.base;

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

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GlobalHeaderInterceptor implements Interceptor {

    /**
     * Application context held for the interceptor's lifetime and handed to getToken on every
     * request.
     */
    Context mAppContext;

    public GlobalHeaderInterceptor(Context appContext) {
        this.mAppContext = appContext;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The URL builder is rebuilt with no changes, so the request keeps its address and only
        // gains the header; addHeader appends, so any existing header of that name stays too.
        HttpUrl.Builder builder = request.url().newBuilder();

        return chain.proceed(request.newBuilder().addHeader(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"),
                getToken(mAppContext)).url(builder.build()).build());
    }

    private static String getToken(Context context) {
        try {
            String[] testParams = Utility.getSimTestParams(context);
            // An empty first test parameter means normal mode: real advertising ID and the stored
            // server referrer are used; otherwise testParams[0] and testParams[1] are used.
            boolean isLocal = TextUtils.isEmpty(testParams[0]);

            JSONObject jsonObject = new JSONObject();
            String uuid = AndroidUtils.getUuid(context);
            //系统版本
            jsonObject.put("sv", android.os.Build.VERSION.SDK_INT);
            //设备型号
            jsonObject.put("de", android.os.Build.MODEL);
            //设备唯一标识
            jsonObject.put("ud", uuid);
            //渠道
            jsonObject.put("cn", ReleaseConfig.getChannel(context));
            //版本号
            jsonObject.put("cv", AndroidUtils.getVersionCode(context));
            //广告ID
            jsonObject.put("ad", "");
            //google ad id
            jsonObject.put("gd", isLocal ? AndroidUtils.getAdvertisingId(context) : testParams[0]);
            //网络
            jsonObject.put("nt", AndroidUtils.getNetworkName(context));
            //有效激活时间
            jsonObject.put("it", getActivateTime(context));
            //应用安装时间
            jsonObject.put("li", getInstallTime(context));
            //隐藏功能是否开启
            jsonObject.put("hf", Utility.isHiddenFunction(context) ? 1 : 0);
            //老版本
            jsonObject.put("iv", SharedPreferencesHelper.getInstance(context).getInstallVersionCode());
            //语言
            jsonObject.put("hl", Locale.getDefault().toString());

            // "rs" and "ss" are always written, as empty strings when nothing is available, so
            // every token carries the same key set.
            String backupRf = InstallReferrerBackup.getBackupRf(context);
            if (!TextUtils.isEmpty(backupRf)) {
                //反推渠道
                jsonObject.put("rs", backupRf);
            }else {
                jsonObject.put("rs", "");
            }

            //服务器返回的refer
            String referOfServer;
            if (isLocal) {
                referOfServer = getReferOfServer(context);
            } else {
                referOfServer = testParams[1];
            }

            if (!TextUtils.isEmpty(referOfServer)) {
                jsonObject.put("ss", referOfServer);
            }else {
                jsonObject.put("ss", "");
            }

            // The JSON text passes through Utility.chinaToUnicode before EU.d; getBytes then uses
            // the platform default charset ahead of Base64 encoding.
            String encodeData = EU.d(Utility.chinaToUnicode(jsonObject.toString()), 15);

            return Base64.encode(encodeData.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including JSONException or a too-short testParams array, turns into
            // the literal header value "null", so the request still goes out instead of failing.
            return "null";
        }
    }

    /**
     * Public so other code can read the same stored values that go into the "it", "li" and "ss"
     * fields.
     */
    public static long getActivateTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServerActivateTime();
    }

    public static long getInstallTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getInstallTimeFromServer();
    }

    public static String getReferOfServer(Context context) {
        return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServer();
    }
}
