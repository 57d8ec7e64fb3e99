/* Stand-in for Google Mobile Ads (not served here): keeps the request configuration the app sets. */
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration sRequestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        // Only stored; no ad request here reads it.
        sRequestConfiguration = requestConfiguration;
    }
}
