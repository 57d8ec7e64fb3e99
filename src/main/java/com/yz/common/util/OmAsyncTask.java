/*
 * Runs doInBackground on an executor thread, then posts onPostExecute with its result to the main
 * looper's queue. execute uses the shared cached pool; executeOnExecutor takes any executor.
 * mStarted is checked and set under the task's own lock, so a second execute call throws and each
 * instance runs once. Progress is only a type parameter here; nothing in this class publishes
 * progress.
 */
package com.yz.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small AsyncTask: doInBackground runs on a worker thread, onPostExecute then runs on the main
 * thread with its result. execute() uses a shared pool so tasks run side by side; each task runs
 * once.
 */
public abstract class OmAsyncTask<Params, Progress, Result> {

    /**
     * A cached pool starts a thread for each task running at the same time and reuses idle ones.
     * Its threads are named "OmAsyncTask #1", "#2" and so on, and they are daemons, so they never
     * keep the JVM alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OmAsyncTask #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private boolean mStarted;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final OmAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(POOL, params);
    }

    @SafeVarargs
    public final OmAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // The lock makes check-and-set one step, so two threads calling execute at once cannot
        // both get past the mStarted test.
        synchronized (this) {
            if (mStarted) {
                throw new IllegalStateException("Cannot execute task: the task has already been executed");
            }
            mStarted = true;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the runnable ends here and onPostExecute is never
                // posted.
                final Result result = doInBackground(params);
                // The main looper is used, so onPostExecute runs on the main thread even when
                // execute was called from a background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
