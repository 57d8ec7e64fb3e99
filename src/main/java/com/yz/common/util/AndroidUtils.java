/*
 * Static reads of device, network and app facts; most catch their own failure and return a neutral
 * value such as "", 0, null or "nonetwork". Two ids are kept in preferences. fetchAdvertisingId
 * stores the advertising id through SharedPreferencesHelper, and both init_getAndUpdateAdInfo and
 * AdvertisingIdTaskHelper call it. getUuid keeps a random UUID in a preferences file of its own.
 */
package com.yz.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yz.common.eventbus.EventAdvertisingIdObtained;

import java.util.TimeZone;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * Device and app facts the SDK sends with its requests.
 */
public class AndroidUtils {

    /**
     * Private preferences file used only by getUuid; the advertising id is stored through
     * SharedPreferencesHelper instead.
     */
    private static final String PREF_NAME = "yz_device";
    private static final String KEY_UUID = "uuid";

    /**
     * Called once per init_getAndUpdateAdInfo call, on either the caller's thread or the fetch
     * thread.
     */
    public interface InitAdIdListener {
        void onComplete();
    }

    /** The stored advertising id; "" until init_getAndUpdateAdInfo / AdvertisingIdTaskHelper fetched it. */
    public static String getAdvertisingId(Context context) {
        return SharedPreferencesHelper.getInstance(context).getGoogleAdId();
    }

    /**
     * Makes sure the advertising id is stored. With an id already stored the listener runs at once
     * on the caller's thread; otherwise the id is fetched on a new thread, which then runs the
     * listener (also when no id was found).
     */
    public static void init_getAndUpdateAdInfo(final Context context, final InitAdIdListener initAdIdListener) {
        if (!TextUtils.isEmpty(getAdvertisingId(context))) {
            if (initAdIdListener != null) {
                initAdIdListener.onComplete();
            }
            return;
        }
        // Fetching blocks on Google Play services, so it runs on a new thread; a listener that
        // touches views must post back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchAdvertisingId(context);
                if (initAdIdListener != null) {
                    initAdIdListener.onComplete();
                }
            }
        }).start();
    }

    /**
     * Fetches the advertising id (blocking) and stores it. When this is the first id stored,
     * EventAdvertisingIdObtained is posted.
     */
    public static void fetchAdvertisingId(Context context) {
        // The id is read before fetching to tell a first store apart from replacing an existing
        // id; a replacement is stored without posting the event.
        String old = getAdvertisingId(context);
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null && !TextUtils.isEmpty(info.getId())) {
                // Empty or missing ids are not stored, so a failed fetch keeps whatever id was
                // there.
                SharedPreferencesHelper.getInstance(context).saveGoogleAdId(info.getId(), info.isLimitAdTrackingEnabled());
                if (TextUtils.isEmpty(old)) {
                    EventBus.getDefault().post(new EventAdvertisingIdObtained());
                }
            }
        } catch (Exception e) {
            // Play services being unavailable, an I/O error, or a call from the main thread all
            // land here and leave the stored id as it was.
            e.printStackTrace();
        }
    }

    public static String getAndroidId(Context context) {
        // Any exception from the settings provider yields "" instead of propagating.
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /** A random id made on first use and kept for the install. */
    public static synchronized String getUuid(Context context) {
        // Synchronized so two first calls cannot each write a different UUID; commit writes before
        // returning, and clearing app data makes a new id.
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = pref.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            pref.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /** "nonetwork", "wifi", "2G", "3G", "lte" or "Unknown". */
    public static String getNetworkName(Context context) {
        // No active network and a known but disconnected one both report nonetwork.
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "nonetwork";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Wifi was handled above; any other type, mobile or not, is sorted by its subtype, and
        // subtypes not listed below fall through to Unknown.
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

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Same test as the nonetwork branch of getNetworkName.
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Errors, such as a missing network-state permission, give null, which callers read as no
        // network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's versionCode, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** MCC+MNC of the SIM, "" without one. */
    public static String getSimOperator(Context context) {
        try {
            // A null service or any error from it yields "" through the catch.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** The device time zone's current offset from UTC in hours, e.g. 8.0 or -3.5. */
    public static float getTimeZone() {
        // getOffset at the current instant includes daylight saving; e.g. UTC+5:45 is 20,700,000
        // ms, and 20,700,000 / 3,600,000 = 5.75.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }
}
