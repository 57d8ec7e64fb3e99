package ym.android.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps DataCacheManagement.networkState up to date: NO_NETWORK, or the ConnectivityManager type
 * (TYPE_WIFI, TYPE_MOBILE, ...) of the connected network.
 */
public class NetworkStateReceiver {

    public static final int NO_NETWORK = -1;

    public static void setNetworkState(Context context) {
        int state = NO_NETWORK;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                state = info.getType();
            }
        } catch (Exception e) {
        }
        DataCacheManagement.networkState = state;
    }
}
