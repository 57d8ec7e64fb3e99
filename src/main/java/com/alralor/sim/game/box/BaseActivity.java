/*
 * Base activity whose onCreate reports a client launch and a login to analytics once per process,
 * from the first activity created as the root of its task.
 */
package com.alralor.sim.game.box;

import android.app.Activity;
import android.os.Bundle;

import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.analytics.AnalyticsRealTimeHelper;

public abstract class BaseActivity extends Activity {
    private static boolean isSentLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendLoginLog();
    }

    private void sendLoginLog() {
        // isSentLogin is static and never cleared, so later activities and recreated ones skip the
        // report.
        if (isTaskRoot() && !isSentLogin) {
            isSentLogin = true;
            AnalyticsRealTimeHelper.sendClientLaunch(this);
            AnalyticsHelper.getInstance(this).sendLoginAnalytics();
        }
    }
}
