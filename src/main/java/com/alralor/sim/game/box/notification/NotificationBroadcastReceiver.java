/*
 * Builds the delete PendingIntent that is attached to each posted notification, and receives the
 * broadcast the system sends when the user dismisses one. The receiver handles only the cancel
 * action, which carries the notification type as an integer extra that defaults to -1 when absent.
 */
package com.alralor.sim.game.box.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通知相关的广播接收器  BroadcastReceiver
 */

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String NOTIFICATION_CANCELED = "notification_cancelled";
    private static final String NOTIFICATION_ID = "notification_id";

    public NotificationBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(NOTIFICATION_CANCELED)) {
            intent.getIntExtra(NOTIFICATION_ID, -1);
        }
    }

    //获取用户删除通知的时候需要触发的广播Intent
    public static PendingIntent getDeleteIntent(Context context, int id) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(NOTIFICATION_CANCELED);
        intent.putExtra(NOTIFICATION_ID, id);
        // The intent uses request code 0 and always has the same component and action, so it
        // matches any earlier one. FLAG_CANCEL_CURRENT drops that earlier PendingIntent so the new
        // id extra takes effect.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
