/*
 * Runnable that calls ReUtil.requestServerRfIfNecessary with the application context; the receiver
 * argument is not kept.
 */
package com.alralor.sim.game.box.receiver;

import android.content.Context;

import com.yz.strategy.util.ReUtil;

/**
 * After an install referrer arrived, asks the server for the user's refer and keyword (the request
 * carries the kept referrer); ReUtil skips it when a valid refer is already stored.
 */
class BackgroundTask implements Runnable {

    private final Context mContext;

    BackgroundTask(RftReceiver receiver, Context context) {
        // The application context is kept so the task holds no reference to a short-lived receiver
        // or activity context.
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        ReUtil.requestServerRfIfNecessary(mContext);
    }
}
