/*
 * Broadcast receiver that forwards the package name of each newly added package to the default
 * EventBus as an EventPkgInst. Any other action, a missing data URI or an empty name is ignored.
 */
package com.alralor.sim.game.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yz.common.eventbus.EventPkgInst;

import de.greenrobot.event.EventBus;

/**
 * 应用安装广播：把新安装的包名通过 EventPkgInst 发出（UnityPlayerActivity 运行时注册）
 */
public class TrfInstReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        // The data is "package:<name>".
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        // Only subscribers registered on the default bus at this moment receive it; the event is
        // not kept for later subscribers.
        EventBus.getDefault().post(new EventPkgInst(pkg));
    }
}
