/*
 * Static helpers around the Facebook Graph API. getFbProfileInfo and getFriendsList each start an
 * asynchronous request and write what comes back into preferences through SharedPreferenceUtil.
 * Because the callbacks run later, the activity passed in is used after the call has returned. A
 * profile that cannot be read logs out through LogOutFb and reports a cancel to the callback,
 * while a friends list that cannot be read is only logged.
 */
package com.alralor.sim.game.box.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alralor.sim.game.box.UnityPlayerActivity;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facebook login: reads the player's profile and friends after a login and keeps them in the
 * preferences; logs out after a cancelled or failed login.
 */
public class LoginUtils {
    private static final String TAG = "LoginUtils";

    /** Preference key of the friends' ids, a JSON array. */
    private static final String PREF_KEY_FB_FRIEND_IDS = "fb_friend_ids";

    /**
     * On success it stores id and name, stores the picture URL if present, sets
     * PREF_KEY_GOT_FB_INFO, hides the button and calls AfterGotLoginInfo. When picture is absent,
     * any earlier stored URL is left unchanged.
     */
    public static void getFbProfileInfo(final Activity activity, AccessToken accessToken,
                                        final LoginButton loginButton,
                                        final UnityPlayerActivity.GotFbInfoCallback callback) {
        GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    Log.w(TAG, "profile not read", response == null ? null : response.getError());
                    // Logged as a failed login, while the caller hears of it through
                    // OnLoginCancel, the same path as a cancelled login.
                    LogOutFb(activity, loginButton, false);
                    if (callback != null) callback.OnLoginCancel();
                    return;
                }
                // optString does not return null, so a missing field still overwrites the stored
                // value.
                SharedPreferenceUtil.setString(activity, SharedPreferenceUtil.PREF_KEY_FB_USER_ID, object.optString("id"));
                SharedPreferenceUtil.setString(activity, SharedPreferenceUtil.PREF_KEY_FB_USER_NAME, object.optString("name"));
                JSONObject picture = object.optJSONObject("picture");
                JSONObject data = picture == null ? null : picture.optJSONObject("data");
                if (data != null) {
                    SharedPreferenceUtil.setString(activity, SharedPreferenceUtil.PREF_KEY_FB_USER_PROFILE_PIC, data.optString("url"));
                }
                SharedPreferenceUtil.setBoolean(activity, SharedPreferenceUtil.PREF_KEY_GOT_FB_INFO, true);
                if (loginButton != null) loginButton.setVisibility(View.GONE);
                if (callback != null) callback.AfterGotLoginInfo();
            }
        }).executeAsync();
    }

    public static void getFriendsList(final Activity activity, AccessToken accessToken) {
        GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                if (objects == null) {
                    Log.w(TAG, "friends not read", response == null ? null : response.getError());
                    return;
                }
                // Only ids are kept, and entries that are not objects are skipped; a reply of two
                // friends with ids a and b stores ["a","b"].
                JSONArray ids = new JSONArray();
                for (int i = 0; i < objects.length(); i++) {
                    JSONObject friend = objects.optJSONObject(i);
                    if (friend != null) ids.put(friend.optString("id"));
                }
                // The whole list replaces any earlier one under this key; an empty reply stores
                // [].
                SharedPreferenceUtil.setString(activity, PREF_KEY_FB_FRIEND_IDS, ids.toString());
            }
        }).executeAsync();
    }

    /**
     * Logs out of Facebook and forgets the stored profile; cancelled tells a cancelled login from
     * a failed one in the log.
     */
    public static void LogOutFb(Activity activity, LoginButton loginButton, boolean cancelled) {
        Log.i(TAG, cancelled ? "login cancelled" : "login failed");
        // Clears the Facebook session. The stored id, name and picture stay in preferences, and
        // only the got-info flag is reset.
        LoginManager.getInstance().logOut();
        SharedPreferenceUtil.setBoolean(activity, SharedPreferenceUtil.PREF_KEY_GOT_FB_INFO, false);
        // The button is hidden here, just as after a successful login.
        if (loginButton != null) loginButton.setVisibility(View.GONE);
    }
}
