// Stand-in for the Adjust SDK: records what the app sends; the adid is made at the first init on the device;
// no network.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.qk.stub.Params;

import java.util.UUID;

public class Adjust {

    private static String adid;

    public static void initSdk(AdjustConfig config) {
        System.out.println("adjust init " + config.appToken + " " + config.environment);
        SharedPreferences prefs = config.context.getSharedPreferences("stub_adjust", Context.MODE_PRIVATE);
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
    }

    /**
     * Answers at once with the adid that initSdk made, or null before any init; the Adjust SDK
     * gets its adid from its backend.
     */
    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(adid);
    }

    public static void trackEvent(AdjustEvent event) {
        StringBuilder line = new StringBuilder("adjust event ").append(event.token);
        if (event.revenue != null) {
            line.append(" revenue=").append(event.revenue).append(' ').append(event.currency);
        }
        if (event.transactionId != null) {
            line.append(" transaction=").append(event.transactionId);
        }
        System.out.println(line.append(' ').append(Params.of(event.callbackParameters)));
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        System.out.println("adjust adrevenue " + adRevenue.source
                + " revenue=" + adRevenue.revenue + " " + adRevenue.currency
                + " impressions=" + adRevenue.adImpressionsCount
                + " network=" + adRevenue.adRevenueNetwork
                + " unit=" + adRevenue.adRevenueUnit
                + " placement=" + adRevenue.adRevenuePlacement
                + " " + Params.of(adRevenue.callbackParameters));
    }
}
