/*
 * Builds one JSONObject per hit, using Fields keys, and hands it to SelfAnalytics.record. record
 * then adds the time and user group on the analytics thread and queues the hit. The constructor is
 * package-private, so instances come only from SelfAnalytics.getRecorder.
 */
package ym.android.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the analytics hits and hands them to SelfAnalytics.
 */
public class Recorder {
    private final SelfAnalytics mAnalytics;

    Recorder(SelfAnalytics analytics) {
        mAnalytics = analytics;
    }

    /**
     * realtime sends the hit (with any waiting ones) at once instead of waiting for a batch.
     */
    public void sendEvent(String category, String action, String label, boolean realtime) {
        JSONObject hit = new JSONObject();
        try {
            hit.put(Fields.HIT_TYPE, Fields.TYPE_EVENT);
            hit.put(Fields.EVENT_CATEGORY, category);
            hit.put(Fields.EVENT_ACTION, action);
            hit.put(Fields.EVENT_NAME, label);
        } catch (JSONException e) {
            // A failed put is only logged; the hit is still recorded with the fields that were set
            // before it.
            e.printStackTrace();
        }
        mAnalytics.record(hit, realtime);
    }

    public void sendView(String page) {
        JSONObject hit = new JSONObject();
        try {
            hit.put(Fields.HIT_TYPE, Fields.TYPE_EVENT);
            hit.put(Fields.VIEW_NAME, page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Views are always batched and are never sent at once.
        mAnalytics.record(hit, false);
    }

    /**
     * Basic hits ("reach", "login") count the user and are sent at once.
     */
    public void sendBasicAnalytics(String tag) {
        JSONObject hit = new JSONObject();
        try {
            hit.put(Fields.HIT_TYPE, Fields.TYPE_BASIC);
            hit.put(Fields.EVENT_NAME, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAnalytics.record(hit, true);
    }
}
