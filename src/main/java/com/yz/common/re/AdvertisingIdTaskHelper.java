/*
 * Reads the stored id on the caller's thread. When a fetch is needed, it runs the blocking
 * AndroidUtils.fetchAdvertisingId on a new named thread, so the caller may be the main thread.
 */
package com.yz.common.re;

import android.content.Context;
import android.text.TextUtils;

import com.yz.common.util.AndroidUtils;

/**
 * Checks the advertising id in the background at start: fetches it when none is stored yet (or
 * always, with force) so requests can carry it. The first id stored posts EventAdvertisingIdObtained.
 */
public class AdvertisingIdTaskHelper {

    public static void startCheckAdvertisingIdTask(final Context context, final boolean force) {
        if (!force && !TextUtils.isEmpty(AndroidUtils.getAdvertisingId(context))) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                AndroidUtils.fetchAdvertisingId(context);
            }
        }, "AdvertisingIdTask").start();
    }
}
