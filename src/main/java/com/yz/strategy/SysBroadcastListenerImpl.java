/*
 * Forwards system broadcast actions to a new Trigger and drops battery-change broadcasts.
 */
package com.yz.strategy;

import android.content.Context;
import android.content.Intent;

import com.yz.base.BaseConfig;

/**
 *
 * 系统广播监听，收到广播后交给Trigger处理
 */
public class SysBroadcastListenerImpl implements BaseConfig.SysBroadcastListener {

    private Context mContext;

    public SysBroadcastListenerImpl(Context context) {
        mContext = context;
    }


    /**
     * 忽略电量变化广播，其余广播交给Trigger
     * @param action
     */
    @Override
    public void onAction(final String action) {

        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            return;
        }

        // A fresh Trigger is built for each action, on the application context.
        new Trigger(mContext.getApplicationContext()).start(action);
    }

}
