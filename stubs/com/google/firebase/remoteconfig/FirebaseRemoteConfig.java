/* Stand-in for Firebase Remote Config (not served here): there is no config server, so the values are
 * the in-app defaults, parsed from the res/xml file given to setDefaultsAsync
 * (<defaultsMap><entry><key/><value/></entry>...). A fetch completes at once and brings only the values
 * a test's own call put as the server's; activate() makes the last fetch the active values, which the
 * getters read before the defaults. Getters answer as Firebase does for a missing key: "", 0, false. */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mDefaults = new HashMap<String, String>();
    private final Map<String, String> mServer = new HashMap<String, String>();
    private Map<String, String> mFetched;
    private Map<String, String> mActive = new HashMap<String, String>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /**
     * The settings, among them the minimum fetch interval, have no effect here.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the entries of the XML resource, read from the running application's
     * resources (as Firebase reads them from its app context). An entry without a value reads as "".
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<String, String>();
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            defaults.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the remote config defaults resource " + resourceId, e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** For a test's own call: a value that the (absent) config server answers every fetch with. */
    public synchronized void putServerValue(String key, String value) {
        mServer.put(key, value);
    }

    /** Completes successfully at once; the values are kept until activate(). */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        mFetched = new HashMap<String, String>(mServer);
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; false when nothing was fetched since. */
    public synchronized Task<Boolean> activate() {
        if (mFetched == null) {
            return Tasks.forResult(false);
        }
        mActive = mFetched;
        mFetched = null;
        return Tasks.forResult(true);
    }

    private String value(String key) {
        String value = mActive.get(key);
        return value != null ? value : mDefaults.get(key);
    }

    public synchronized String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    /** A value that is not a whole number reads as 0. */
    public synchronized long getLong(String key) {
        String value = value(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }
        return 0L;
    }

    /** True for 1, true, t, yes, y, on (any case); anything else reads as false. */
    public synchronized boolean getBoolean(String key) {
        String value = value(key);
        return value != null && TRUE_PATTERN.matcher(value).matches();
    }
}
