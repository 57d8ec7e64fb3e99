/*
 * Receives the retry alarm and runs one server request per broadcast on a fresh thread, finishing
 * the async broadcast result when that request returns or throws.
 */
package com.yz.base.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yz.strategy.util.ReUtil;

/**
 * 定时器广播：重试向服务器请求来源（ReUtil.startAlarm 设置的 alarm）
 */
public class HRAR extends BroadcastReceiver {

    /**
     * The request goes over the network, so it runs on a worker thread while the broadcast is
     * held open.
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        // The thread outlives onReceive, so it holds the application context rather than the
        // receiver's.
        final Context appContext = context.getApplicationContext();
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReUtil.requestServerRfAtAlarm(appContext, intent);
                } finally {
                    if (result != null) {
                        result.finish();
                    }
                }
            }
        }).start();
    }
}
