// Stand-in for the Facebook SDK's app events logger: prints each event; no network.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.qk.stub.Params;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Prints any name; the real SDK drops invalid or over-40-character names.
     */
    public void logEvent(String name, double valueToSum, Bundle params) {
        System.out.println("facebook event " + name + " " + valueToSum + " " + Params.of(params));
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        System.out.println("facebook purchase " + amount + " " + currency + " " + Params.of(params));
    }
}
