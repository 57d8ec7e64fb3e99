/*
 * Sends the user to the app's store listing, trying the market: scheme first and the web URL
 * second; if neither can be handled, nothing happens.
 */
package com.alralor.sim.game.box.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class RatingUtil {

    /**
     * Opens the app's page in the Play Store app, or in the browser when the store app is
     * missing.
     */
    public static void rateInGooglePlay(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
