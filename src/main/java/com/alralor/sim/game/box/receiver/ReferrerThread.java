/*
 * Thread that first stores the referrer string and then sends it through AnalyticsRealTimeHelper,
 * in that order, off the caller's thread.
 */
package com.alralor.sim.game.box.receiver;

import android.content.Context;

import com.alralor.sim.game.box.analytics.AnalyticsRealTimeHelper;

/**
 * Keeps the install referrer RftReceiver got and hands it to the SDK, which sends it to the
 * server once.
 */
class ReferrerThread extends Thread {

    private final Context mContext;
    private final String mReferrer;

    ReferrerThread(RftReceiver receiver, Context context, String referrer) {
        // Application context, so the thread keeps no reference to the receiver's short-lived
        // context.
        mContext = context.getApplicationContext();
        mReferrer = referrer;
    }

    @Override
    public void run() {
        AnalyticsRealTimeHelper.saveReferrer(mContext, mReferrer);
        AnalyticsRealTimeHelper.sendInstallReferrer(mContext, mReferrer);
    }
}
