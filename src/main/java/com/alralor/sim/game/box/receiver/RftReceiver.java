package com.alralor.sim.game.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.adjust.sdk.AdjustReferrerReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RftReceiver extends BroadcastReceiver
{
    private Handler handler = new Handler();
    // Ensures the install referrer is handled only once per process
    public static boolean referrerReceived = false;
    /**
     * Each call builds its own pool, but onReceive reaches this at most once per process.
     */
    private void runAsync(final Context context)
    {
        final ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new BackgroundTask(this, context));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()))) return;
        if (referrerReceived) return;
        // The flag is set before the empty check, so a broadcast with no referrer still blocks any
        // later one in this process.
        referrerReceived = true;
        final String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) return;
        new ReferrerThread(this, context, referrer).start();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("INSTALL_REFERRER_BACKUP", referrer).apply();
        runAsync(context);
        // The same intent is passed on to Adjust so it records the referrer too.
        new AdjustReferrerReceiver().onReceive(context, intent);
    }
}
