/* Stand-in for the Facebook SDK's AppEventsLogger (not served here): nothing is sent anywhere;
 * each logged event is recorded in LOGGED, in order, with its parameters. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One recorded event: its name and parameters. */
    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<LoggedEvent> LOGGED = Collections.synchronizedList(new ArrayList<LoggedEvent>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGED.add(new LoggedEvent(eventName, parameters == null ? new Bundle() : new Bundle(parameters)));
    }

    /**
     * A purchase is kept here only as an event named purchase, with the currency code and plain
     * amount as string parameters; the real logger sends it to Facebook as its own purchase event.
     */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle params = new Bundle();
        params.putString("currency", currency.getCurrencyCode());
        params.putString("amount", purchaseAmount.toPlainString());
        LOGGED.add(new LoggedEvent("purchase", params));
    }
}
