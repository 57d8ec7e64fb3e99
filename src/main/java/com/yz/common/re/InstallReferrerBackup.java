/*
 * A read-only view of the backed-up referrer in the default shared preferences;
 * InstallReferrerHelper falls back to it when no referrer is passed and treats "" as nothing to
 * send.
 */
package com.yz.common.re;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The install referrer kept on the device.
 */
public class InstallReferrerBackup {

    /** The key RftReceiver backs the install referrer up under, in the default preferences. */
    private static final String KEY_INSTALL_REFERRER_BACKUP = "INSTALL_REFERRER_BACKUP";

    /** The backed-up install referrer, "" when none arrived. */
    public static String getBackupRf(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_INSTALL_REFERRER_BACKUP, "");
    }
}
