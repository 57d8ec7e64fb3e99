/*
 * Gathers device and app facts into a BasicInfo, then getBasicInfoHeader turns them into a JSON
 * object and Base64-encodes it as a header value. The facts are a persisted device GUID, the
 * Android ID, an advertising ID, the version code, the SDK level, the model, the network class,
 * the SIM operator and a channel passed in by the caller. Two pieces of state are shared. The
 * private "self_analytics" preferences hold the GUID and its creation time.
 * SharedPreferencesHelper caches the advertising ID. getAdvertisingId only reads that cache, so
 * init_getAndUpdateAdInfo (through getAndSaveGoogleAdId) must fill it first, on a background
 * thread, and then signal the listener.
 */
package ym.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

public class Utils {
    public static final String ANALYTICS_SHAREDPREFENCE = "self_analytics";
    public static final String BASIC_INFO_UID_GUID = "GUID";

    Utils() {
    }

    public interface InitAdIdListener{
        void onComplete();
    }

    /**
     *
     * @Title: getUUID
     * @Description: 获取uuid
     * @param context
     * @return Pair<String,String>
     */
    public static Pair<String, String> getUUID(Context context) {
        // The GUID and its "uuid_time" stamp share one private preferences file. The "" default
        // sends a missing key into the first branch.
        SharedPreferences pref = context.getSharedPreferences(ANALYTICS_SHAREDPREFENCE, Context.MODE_PRIVATE);
        String guid = pref.getString(BASIC_INFO_UID_GUID, "");
        if ((guid == null || "".equals(guid))) {
            guid = uuid(context);
            String time = String.valueOf(System.currentTimeMillis());
            // commit() writes synchronously, so the GUID is stored before the pair is returned. If
            // uuid() failed and returned "", the empty value is stored and the next call
            // regenerates it.
            pref.edit().putString(BASIC_INFO_UID_GUID, guid).putString("uuid_time", time).commit();
            return new Pair<String, String>(guid, time);
        } else if (guid.length() != 36) {
            guid = uuid(context);
            String time = pref.getString("uuid_time", "-1");
            return new Pair<String, String>(guid, time);
        } else {
            String time = pref.getString("uuid_time", "-1");
            // A valid GUID with no timestamp gets the current time, which is persisted so later
            // calls return the same value.
            if (time == null || "-1".equals(time)) {
                time = String.valueOf(System.currentTimeMillis());
                pref.edit().putString("uuid_time", time).commit();
            }
            return new Pair<String, String>(guid, time);
        }
    }

    /**
     *
     * @Title: uuid
     * @Description: 获取uuid 用于guid
     * @param context
     * @return String
     */
    public static String uuid(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, androidId;
            tmDevice = "";
            // Prefixing "" turns a null Android ID into the text "null" instead of throwing on
            // hashCode().
            androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The high 64 bits are the sign-extended hash of the Android ID. The low bits are 0,
            // because "".hashCode() is 0 and 0 << 32 stays 0. So every result ends in
            // "0000-000000000000" and is stable for a given Android ID.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32));
            return deviceUuid.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取渠道id
     *
     * @return
     */
    public static String getChannelID(Context context) {
        String channel = "";
        InputStream propertiesStream = null;
        try {
            // Returns the "channel" property of assets/info.properties, or null if the key is
            // absent. "wrong channel" is returned only when opening or loading the file throws
            // IOException.
            propertiesStream = context.getAssets().open("info.properties");
            Properties properties = new Properties();
            properties.load(propertiesStream);
            channel = properties.getProperty("channel");
            return channel;
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // The finally block closes the stream on both paths, including after the return inside
            // try.
            if (propertiesStream != null) {
                try {
                    propertiesStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return "wrong channel";
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return 版本号
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode is appended to "", so the result is a decimal string such as
            // "42", or "" if the package lookup fails.
            version += pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     *
     * @Title: getAID
     * @Description: 获取android id
     * @param context
     * @return String
     */
    public static String getAID(Context context) {
        // "no" survives only if getString throws. A null from the settings provider is returned as
        // null.
        String android_id = "no";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        return android_id;
    }

    /**
     *
     * @Title: getNetworkType
     * @Description: 获取网络类型
     * @param context
     * @return String
     */
    public static String getNetworkType(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A null or disconnected active network gives "nonetwork". Wi-Fi is detected by connection
        // type before any mobile subtype is checked.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "nonetwork";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            // Mobile subtypes are grouped into "2G", "3G" or "lte". Any subtype not listed falls
            // through to "Unknown".
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "lte";
            }
            return "Unknown";
        }
    }

    /**
     * 获取基础数据 通过json，并进行base64编码
     *
     * @param context
     * @return base64编码后的基础信息
     */
    public static String getBasicInfoHeader(Context context, String channelid) {
        if (context == null) {
            return null;
        }
        BasicInfo info;
        try {
            info = getBasicInfo(context);
            JSONObject json = new JSONObject();

            json.put(Fields.GAID, info.gaid);
            // The Android ID is sent only when the advertising ID is empty. Without Play services,
            // gaid is the literal "null", which is not empty, so adid is sent as "".
            json.put(Fields.ANDROID_ID, TextUtils.isEmpty(info.gaid) ? info.aid : "");
            json.put(Fields.UID, info.uid);
            json.put(Fields.CLIENT_VERSION, info.cvc);
            json.put(Fields.CHANNEL_ID, channelid);
            json.put(Fields.ANDROID_VERSION, info.svc);
            json.put(Fields.DEVICE_MODEL, info.device);
            json.put(Fields.NETWORK, info.network);
            json.put(Fields.SIMCODE, info.simcode);
            // getBytes() uses the platform default charset. Any exception while building or
            // encoding the JSON makes this method return null.
            return Base64.encode(json.toString().getBytes());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取基础数据
     *
     * @param context
     * @return 基础信息
     */
    public static BasicInfo getBasicInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Each field is filled synchronously on the caller's thread. getUUID may write to
        // preferences on first use.
        BasicInfo info = new BasicInfo();
        info.gaid = getAdvertisingId(context);
        info.aid = getAID(context);
        info.uid = getUUID(context).first;
        info.cvc = getVersionName(context);
        info.svc = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String model = android.os.Build.MODEL;
        info.device = model;
        info.network = getNetworkType(context);
        info.simcode = getSimCode(context);
        return info;
    }

    /**
     * Reads the whole stream into a string in 4096-char chunks using the default charset. The
     * stream is left open for the caller to close.
     */
    public static String readIt(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream);
        StringWriter writer = new StringWriter();
        int n;
        char[] buffer = new char[4096];
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }
        return writer.toString();
    }

    /**
     * 获取广告ID
     *
     * @param context
     * @return
     */
    public static String getAdvertisingId(Context context) {
        // If the Play services package is absent, the literal string "null" is returned, not a
        // null reference. Otherwise the result is whatever was last cached.
        if (isGpsAvailable(context))
            return SharedPreferencesHelper.getInstance(context).getGoogleAdId();
        else
            return "null";
    }

    /**
     * 保存广告ID
     *
     * @param context
     * @param adInfo
     */
    private static void updateSharedPreferences(Context context, CustomAdvertisingIdClient.AdInfo adInfo) {
        // A null result is ignored, so any previously cached ID is kept. The ID and the
        // limit-ad-tracking flag are saved together.
        if (adInfo == null)
            return;
        String id = adInfo.getId();
        boolean isLAT = adInfo.isLimitAdTrackingEnabled();
        SharedPreferencesHelper.getInstance(context).saveGoogleAdId(id, isLAT);
    }

    /**
     * 保存广告ID
     *
     * @param context
     * @param adInfo
     */
    private static void updateSharedPreferences(Context context, AdvertisingIdClient.Info adInfo) {
        // Same as the overload above, but for the Play services Info type.
        if (adInfo == null)
            return;
        String id = adInfo.getId();
        boolean isLAT = adInfo.isLimitAdTrackingEnabled();

        SharedPreferencesHelper.getInstance(context).saveGoogleAdId(id, isLAT);
    }

    /**
     * 初始化放在SharedPreference里的广告ID
     *
     * @param context
     */
    public static void init_getAndUpdateAdInfo(final Context context, final InitAdIdListener initAdIdListener) {
        String adId = getAdvertisingId(context);

        // Empty and "null" (in any case) both count as not yet fetched. When an ID is already
        // cached, the listener runs at once on the caller's thread.
        if (!TextUtils.isEmpty(adId) && !adId.equalsIgnoreCase("null")) {
            if (initAdIdListener != null){
                initAdIdListener.onComplete();
            }
            return;
        }

        // The fetch runs on a new thread because AdvertisingIdClient.getAdvertisingIdInfo blocks
        // and refuses the main thread. The listener is then called on that background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAndSaveGoogleAdId(context);
                if (initAdIdListener != null){
                    initAdIdListener.onComplete();
                }
            }
        }).start();
    }

    /**
     * 获取google advertising id，并保存到SharePreferenc
     *
     * @param context
     */
    public static void getAndSaveGoogleAdId(Context context) {
        try {
            // Play services is tried first. Any exception leads to CustomAdvertisingIdClient. If
            // that also fails, the error is swallowed and nothing is saved, so getAdvertisingId
            // keeps returning the old value.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null)
                updateSharedPreferences(context, adInfo);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                CustomAdvertisingIdClient.AdInfo adInfo = CustomAdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null)
                    updateSharedPreferences(context, adInfo);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 判断是否存在googleplay
     *
     * @param context
     * @return
     */
    public static boolean isGpsAvailable(Context context) {
        boolean isExists = false;
        PackageManager localPackageManager = context.getPackageManager();
        try {
            // NameNotFoundException means the package is not installed, leaving the result false.
            PackageInfo pi = localPackageManager.getPackageInfo("com.google.android.gms", 0);
            if (pi != null) {
                isExists = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isExists;
    }

    /**
     * 获取运行商编码
     *
     * @param context
     * @return
     */
    public static String getSimCode(Context context) {
        try {
            TelephonyManager phone_manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the SIM provider's MCC+MNC digits. Any exception, such as a
            // missing telephony service, yields "".
            String simcode = phone_manager.getSimOperator();
            return simcode;
        } catch (Exception e) {
            return "";
        }
    }

}
