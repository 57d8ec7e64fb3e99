/*
 * Hands a broadcast action to a background component, choosing the start mechanism by Android
 * version.
 */
package com.yz.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.yz.base.ptoes.LiSS;
import com.yz.base.ptoes.LiSSJbS;

public class Trigger {

    private Context mContext;

    public Trigger(Context context) {
        mContext = context;
    }

    public void start(String action) {
        //Android O 及以上通过 JobScheduler 启动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LiSSJbS.start(mContext, action);
        } else {
            // Below Android O, a plain started service is used, with the action carried in the
            // LiSS.EXTRA_ACTION extra.
            Intent intent = new Intent(mContext, LiSS.class);
            intent.putExtra(LiSS.EXTRA_ACTION, action);
            mContext.startService(intent);
        }
    }
}
