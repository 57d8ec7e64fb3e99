/*
 * Static time helpers. The hour and the date use the device's default time zone, so the same
 * instant can give different results on devices in different zones.
 */
package com.yz.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers in the device's time zone.
 */
public class TimeUtils {

    /** The hour of the day, 0-23, of the given time in ms. */
    public static int getHourInDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** The date of the given time in ms as "yyyyMMdd", e.g. "20240105". */
    public static String formatDate(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    /** The current time in ms. */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }
}
