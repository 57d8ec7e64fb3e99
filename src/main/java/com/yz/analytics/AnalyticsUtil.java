/*
 * A lazily built singleton holding the Firebase handle: init stores it, and sendFireBaseEvent
 * reads it, so events sent before init, or with init never called, are skipped.
 */
package com.yz.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yz.analytics.listener.AdViewImpressListener;

/**
 * The SDK's analytics entry: Firebase events for the ad logs, and the listener that ad view
 * impressions would go to. Firebase events are dropped until init has been given a context.
 */
public class AnalyticsUtil {
    private static AnalyticsUtil sInstance;

    /**
     * volatile because init and sendFireBaseEvent may run on different threads; the sender copies
     * it to a local so the null check and the logEvent call use the same value.
     */
    private volatile FirebaseAnalytics mFirebaseAnalytics;

    public static synchronized AnalyticsUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsUtil();
        }
        return sInstance;
    }

    private AnalyticsUtil() {
    }

    public void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public void sendFireBaseEvent(String eventName, Bundle params) {
        FirebaseAnalytics analytics = mFirebaseAnalytics;
        if (analytics == null) return;
        analytics.logEvent(eventName, params);
    }

    /**
     * No impression listener is registered in this app, so this is always null and AdLog drops
     * the impression.
     */
    public AdViewImpressListener getAdViewImpressListener() {
        return null;
    }
}
