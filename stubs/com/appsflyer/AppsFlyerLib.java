// Stand-in for the AppsFlyer SDK: records what the app sends; the AppsFlyer id is made once per install;
// no network.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.qk.stub.Params;

import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        // The conversion listener is dropped, so it never hears anything, whereas the AppsFlyer
        // SDK reports install attribution data to it.
        this.devKey = devKey;
        System.out.println("appsflyer init " + devKey);
        return this;
    }

    public void setDebugLog(boolean debug) {
        System.out.println("appsflyer debug " + debug);
    }

    public void start(Context context) {
        System.out.println("appsflyer start " + devKey + " " + getAppsFlyerUID(context));
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        System.out.println("appsflyer event " + name + " " + Params.of(values));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stub_appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() >>> 1);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
