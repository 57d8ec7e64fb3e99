/*
 * Builds the device token that the service classes send as a request header, plus three getters
 * over SharedPreferencesHelper values. getToken gathers device, app, network and install details
 * into a JSON object with short keys. It passes the object's text through Utility.chinaToUnicode
 * and then EU.d with 15, and Base64-encodes the bytes. When Utility.getSimTestParams supplies a
 * non-empty first value, that value and the second one replace the advertising id and the server
 * referrer.
 */
package com.alralor.sim.game.box.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.common.re.InstallReferrerBackup;
import com.yz.common.release.ReleaseConfig;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.common.util.Utility;

import java.util.Locale;

import org.json.JSONObject;

public class ServiceUtils {

    public static String getToken(Context context) {
        try {
            String advTokenOrigin;
            String[] testParams = Utility.getSimTestParams(context);
            // TextUtils.isEmpty treats null and "" alike, so either one in testParams[0] selects
            // the real device values.
            boolean isUseRealParam = TextUtils.isEmpty(testParams[0]);
            if (isUseRealParam) {
                advTokenOrigin = AndroidUtils.getAdvertisingId(context);
            } else {
                advTokenOrigin = testParams[0];
            }
            JSONObject json = new JSONObject();

            String uuid = AndroidUtils.getUuid(context);

            json.put("sv", Build.VERSION.SDK_INT);
            json.put("de", Build.MODEL);
            json.put("ud", uuid);
            json.put("cn", ReleaseConfig.getChannel(context));
            json.put("cv", AndroidUtils.getVersionCode(context));

            // the Android id is only sent when no advertising id is available
            String androidId = TextUtils.isEmpty(advTokenOrigin) ? AndroidUtils.getAndroidId(context) : "";
            json.put("ad", androidId);

            json.put("gd", advTokenOrigin);

            json.put("nt", AndroidUtils.getNetworkName(context));
            long activateTime = getActivateTime(context);
            json.put("it", activateTime);
            long installTime = getInstallTime(context);
            json.put("li", installTime);
            json.put("hf", Utility.isHiddenFunction(context) ? 1 : 0);
            json.put("iv", SharedPreferencesHelper.getInstance(context).getInstallVersionCode());
            json.put("hl", Locale.getDefault().toString());

            // An absent referrer is sent as an empty string, not omitted, so "rs" and "ss" are
            // always present, unlike "tags".
            String referOfClient = InstallReferrerBackup.getBackupRf(context);
            if (!TextUtils.isEmpty(referOfClient)) {
                json.put("rs", referOfClient);
            } else {
                json.put("rs", "");
            }

            String referOnServer;
            if (isUseRealParam) {
                referOnServer = getReferOfServer(context);
            } else {
                referOnServer = testParams[1];
            }
            if (!TextUtils.isEmpty(referOnServer)) {
                json.put("ss", referOnServer);
            } else {
                json.put("ss", "");
            }

            // "tags" is added only when the user group JSON is non-null and has a non-zero length.
            if (AnalyticsHelper.mUserGroupJson != null && AnalyticsHelper.mUserGroupJson.length() > 0) {
                json.put("tags", AnalyticsHelper.mUserGroupJson);
            }

            // getBytes uses the platform default charset, which on Android is UTF-8.
            return Base64.encode(EU.d(Utility.chinaToUnicode(json.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while collecting a value makes the token the literal string
            // "null". Callers still send it as the header value.
            return "null";
        }
    }

    public static long getActivateTime(Context context) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        return helper.getSourceReturnFromServerActivateTime();
    }

    public static long getInstallTime(Context context) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        return helper.getInstallTimeFromServer();
    }

    public static String getReferOfServer(Context context) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
        return helper.getSourceReturnFromServer();
    }
}
