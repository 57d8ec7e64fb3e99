/*
 * Two static helpers. One hands a feedback mail draft to the system's mail handler and swallows
 * the case where none exists. The other reads this package's version name and falls back to an
 * empty string.
 */
package com.alralor.sim.game.box.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Utility {

    /**
     * Opens the mail app with a mail to the official feedback address. Nothing happens when no
     * app can send mail.
     */
    public static void sendEmailToOfficial(Activity activity, String subject) {
        // ACTION_SENDTO with a mailto: uri limits the handlers to mail apps; the address is fixed
        // by Constants and only the subject varies.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The versionName from the manifest, or "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
