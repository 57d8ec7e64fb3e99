/* Stand-in for the Facebook SDK's GraphRequest (not served here). There is no Graph API to reach,
 * so every request completes with no data and an error response, on the main thread as the SDK
 * delivers it. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;

    private GraphRequest(GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(null, callback);
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(
                new FacebookException("The Facebook Graph API is not available"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (objectCallback != null) {
                    objectCallback.onCompleted(null, response);
                }
                if (arrayCallback != null) {
                    arrayCallback.onCompleted(null, response);
                }
            }
        });
    }
}
