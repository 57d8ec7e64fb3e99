/*
 * Static wrappers around AppEventsLogger that share one rule: a null logger turns every call into
 * a no-op.
 */
package com.alralor.sim.game.box.util;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Logs events to Facebook's AppEventsLogger. A null logger (the activity not created yet) drops
 * the event.
 */
public class AppEventsUtil {

    public static void logEvent(AppEventsLogger logger, String eventName) {
        if (logger == null) return;
        logger.logEvent(eventName);
    }

    /**
     * Sends exactly one string parameter under key; a caller needing more parameters must build
     * its own Bundle.
     */
    public static void logEvent(AppEventsLogger logger, String eventName, String key, String value) {
        if (logger == null) return;
        Bundle params = new Bundle();
        params.putString(key, value);
        logger.logEvent(eventName, params);
    }

    /**
     * price is a decimal number such as "0.99" and currency an ISO 4217 code such as "USD"; a
     * purchase whose price or currency can't be read is not logged.
     */
    public static void logPurchaseSuccess(AppEventsLogger logger, String price, String currency) {
        if (logger == null) return;
        try {
            // trim accepts surrounding spaces, so " 0.99 " works. A malformed number, an unknown
            // currency code, or a null price or currency all throw RuntimeException subclasses,
            // which are caught here.
            logger.logPurchase(new BigDecimal(price.trim()), Currency.getInstance(currency));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
