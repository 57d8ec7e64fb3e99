/*
 * Sets and cancels a wake-up alarm at a wall-clock time that broadcasts the given Intent. Both
 * methods use request code 0, so cancelAlarm finds the alarm when passed an Intent matching on
 * action, data, type, component and categories; extras play no part in the match.
 */
package com.yz.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmUtil {
    // 开启定时任务
    public static void startAlarm(Context context, final long triggerAtMillis, final Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent with the new extras, so a second
        // call moves the existing alarm rather than adding another.
        PendingIntent appIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Each branch uses the call that fires on time on that release; from M on the alarm also
        // fires while the device is idle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, appIntent);
        } else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, appIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, appIntent);
        }
    }

    //撤销定时任务
    public static void cancelAlarm(Context context, Intent intent) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent replacePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.cancel(replacePendingIntent);
    }

}
