/*
 * Wraps Firebase Analytics behind static send methods. The FirebaseAnalytics instance is static
 * and set only when getInstance first builds the helper, so send calls made before that return
 * without logging. String payloads are parsed from JSON into a Bundle by formatBundle before
 * logging.
 */
package com.alralor.sim.game.box.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsHelper {
	private static FirebaseAnalytics mFirebaseAnalytics;

	private Context mContext;
	private static FirebaseAnalyticsHelper sInstance;

	/**
	 * Not synchronized; the first caller's context supplies the Firebase instance.
	 */
	public static FirebaseAnalyticsHelper getInstance(Context context){
		if(sInstance == null){
			sInstance = new FirebaseAnalyticsHelper(context);
			sInstance.mContext = context.getApplicationContext();
		}
		return sInstance;
	}

	private FirebaseAnalyticsHelper(Context context){
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * Skips empty event types; an empty or unparsable value logs the event with a null Bundle.
	 */
	public static void sendEvent(final String type, final String value){
		if(mFirebaseAnalytics == null || TextUtils.isEmpty(type)) return;
		mFirebaseAnalytics.logEvent(type, formatBundle(value));
	}

	public static void sendEvent(final String event, final Bundle value){
		if(mFirebaseAnalytics == null) return;

		mFirebaseAnalytics.logEvent(event, value);
	}

	/**
	 * The user property is set before logging so this event already carries it.
	 */
	public static void sendEvent(final String event, final Bundle value, String userLabelName, String userLabelValue){
		if(mFirebaseAnalytics == null) return;

		mFirebaseAnalytics.setUserProperty(userLabelName, userLabelValue);
		mFirebaseAnalytics.logEvent(event, value);
	}

    public static void sendAdClickEvent(int type) {
    }
    /**
     * Packs name and number into one info string: name banner with i 3 gives banner@3.
     */
    public static void sendBPAdImpEvent(int i,String name) {
		if(mFirebaseAnalytics != null){
			Bundle params = new Bundle();
			params.putString("info", name+"@"+i);
			mFirebaseAnalytics.logEvent("bp_ad_imp", params);
		}
    }

    public static void sendPurchaseSuccessEvent(String price) {
		if(mFirebaseAnalytics != null){
			Bundle params = new Bundle();

			params.putString("currency", "USD");
			params.putString("price", price);
			mFirebaseAnalytics.logEvent("purchase_verification", params);
		}
    }

    /**
     * Copies each top-level JSON key into the Bundle as a string via toString, except the key
     * value, stored as an int with optInt, which gives 0 when not numeric. Example:
     * {"level":5,"value":"12"} gives level "5" and value 12. Any exception yields null.
     */
    private static Bundle formatBundle(String value){
		Bundle bundle = null;
		if(!TextUtils.isEmpty(value)) {
			try{
				JSONObject jsonObject = new JSONObject(value);
				Iterator<String> objectKeys = jsonObject.keys();
				bundle = new Bundle();
				while(objectKeys.hasNext()) {
					String key = objectKeys.next();
					String objectValue = jsonObject.get(key).toString();
					if(TextUtils.equals(key, "value")){
						bundle.putInt(key, jsonObject.optInt(key));
						continue;
					}
					bundle.putString(key, objectValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bundle = null;
			} catch (Exception e) {
				bundle = null;
			}
		}
		
		return bundle;
	}
}
