/*
 * Lazily created singleton that queues RemoteConfigHelper.fetchConfig on one background thread.
 */
package com.alralor.sim.game.box.util;

import com.alralor.sim.game.box.config.RemoteConfigHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests the remote config for the background sync. The request runs on this class's own
 * worker thread, whatever thread the caller is on.
 */
public class FirebaseConfigUtil {
    private static FirebaseConfigUtil sInstance;

    /**
     * A single-thread executor runs requests one at a time in call order. It is never shut down,
     * so its thread stays for the life of the process.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * synchronized so that concurrent first calls cannot create two instances, each with its own
     * thread.
     */
    public static synchronized FirebaseConfigUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseConfigUtil();
        }
        return sInstance;
    }

    private FirebaseConfigUtil() {
    }

    public void requestConfig() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RemoteConfigHelper.fetchConfig();
            }
        });
    }
}
