/*
 * Forwards client activity and install-referrer reports to InstallReferrerHelper, passing the
 * fixed version string 1.2.3 each time, and stores the referrer in the default SharedPreferences
 * under INSTALL_REFERRER.
 */
package com.alralor.sim.game.box.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yz.base.rf.InstallReferrerHelper;
import ym.android.analytics.Base64;

@SuppressWarnings("unused")
public class AnalyticsRealTimeHelper {
    public final static String PREF_KEY_INSTALL_REFERRER = "INSTALL_REFERRER";
    /**
     * Both values are decoded from Base64 once at class load and passed as the log type to
     * submitActiveLog.
     */
    public final static String CLIENT_ACTIVE = Base64.decode("c3RhdC9hY3RpdmU=", "utf8");
    public final static String CLIENT_LAUNCH = Base64.decode("c3RhdC9sb2dpbg==", "utf8");

	public static void sendClientActive(Context context) {
        InstallReferrerHelper.submitActiveLog(context, CLIENT_ACTIVE, null, "1.2.3", null);
	}

	public static void sendClientLaunch(Context context) {
        InstallReferrerHelper.submitActiveLog(context, CLIENT_LAUNCH, null, "1.2.3", null);
	}

	public static void saveReferrer(Context context, String referrer){
		SharedPreferences prefApp = PreferenceManager.getDefaultSharedPreferences(context);
		// apply writes asynchronously, so the value may not be on disk yet when this returns.
		prefApp.edit().putString(PREF_KEY_INSTALL_REFERRER, referrer).apply();
	}

	public static void sendInstallReferrer(Context context, String referrer) {
        InstallReferrerHelper.sendInstallReferrer(context, referrer, "1.2.3");
	}
}
