/* Stand-in for Firebase Analytics (not served here): nothing is sent anywhere. Each logged event is
 * recorded, in order, with a copy of its parameters (takeLoggedEvents); user properties go nowhere. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final List<Pair<String, Bundle>> mLoggedEvents = new ArrayList<Pair<String, Bundle>>();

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

    public void setUserProperty(String name, String value) {
    }

    /** Returns the events logged so far (name, parameters) and forgets them. */
    public synchronized List<Pair<String, Bundle>> takeLoggedEvents() {
        List<Pair<String, Bundle>> taken = new ArrayList<Pair<String, Bundle>>(mLoggedEvents);
        mLoggedEvents.clear();
        return taken;
    }
}
