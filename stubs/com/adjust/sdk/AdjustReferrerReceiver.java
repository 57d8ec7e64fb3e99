/* Stand-in for Adjust's install referrer receiver (not served here): there is no Adjust server, so the
 * referrer of an INSTALL_REFERRER broadcast is only kept in the app's SharedPreferences
 * ("adjust_referrer": "referrer" and "click_time" in ms), where Adjust would hold it to send. */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        context.getSharedPreferences("adjust_referrer", Context.MODE_PRIVATE).edit()
                .putString("referrer", referrer)
                .putLong("click_time", System.currentTimeMillis())
                .apply();
    }
}
