/* Stand-in for Firebase Analytics (not served here): nothing is sent anywhere. Each logged event is
 * recorded, in order, with a copy of its parameters (takeLoggedEvents); user properties are kept in
 * getUserProperties. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final List<Pair<String, Bundle>> mLoggedEvents = new ArrayList<Pair<String, Bundle>>();
    private final Map<String, String> mUserProperties = new HashMap<String, String>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /** params may be null (an event without parameters). */
    public synchronized void logEvent(String name, Bundle params) {
        mLoggedEvents.add(new Pair<String, Bundle>(name, params == null ? null : new Bundle(params)));
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
    }

    /** Returns the events logged so far (name, parameters) and forgets them. */
    public synchronized List<Pair<String, Bundle>> takeLoggedEvents() {
        List<Pair<String, Bundle>> taken = new ArrayList<Pair<String, Bundle>>(mLoggedEvents);
        mLoggedEvents.clear();
        return taken;
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<String, String>(mUserProperties);
    }
}
