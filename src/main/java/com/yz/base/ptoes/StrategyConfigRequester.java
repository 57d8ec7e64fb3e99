/*
 * Queues strategy config requests on one daemon thread, so they run in submission order off the
 * caller's thread and never overlap. A forced request is followed by EventGameStg once the bridge
 * call returns.
 */
package com.yz.base.ptoes;

import android.content.Context;

import com.yz.base.BaseLib;
import com.yz.strategy.StrategyBridge;
import com.yz.strategy.eventbus.EventGameStg;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求策略配置
 */
public class StrategyConfigRequester {

    /**
     * A daemon thread does not keep the JVM alive, and a single thread serializes the bridge
     * calls.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "StrategyConfigRequester");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Requests the strategy configs through the StrategyBridge the app set in BaseLib, on a worker
     * thread. Without force a config still cached is used; with force the server is asked again
     * and EventGameStg is posted afterwards.
     */
    public static void requestAdStrategies(Context context, final boolean isForce) {
        final Context appContext = context.getApplicationContext();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StrategyBridge bridge = BaseLib.getInstance(appContext).getStrategyBridge();
                if (bridge == null) {
                    return;
                }
                bridge.requestConfigs(appContext, !isForce);
                if (isForce) {
                    // Posted from this worker thread, so default-mode subscribers run here, after
                    // requestConfigs has returned.
                    EventBus.getDefault().post(new EventGameStg());
                }
            }
        });
    }
}
