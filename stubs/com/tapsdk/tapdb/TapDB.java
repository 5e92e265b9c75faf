// Stand-in for the TapDB SDK: records what the app sends; no network.
package com.tapsdk.tapdb;

import org.json.JSONObject;

public class TapDB {

    public static void trackEvent(String eventName, JSONObject properties) {
        System.out.println("tapdb trackEvent " + eventName + " " + properties);
    }

    /**
     * Only printed: the TapDB SDK keeps static properties and adds them to each later event, which
     * trackEvent here never shows.
     */
    public static void registerStaticProperties(JSONObject properties) {
        System.out.println("tapdb registerStaticProperties " + properties);
    }

    public static void unregisterStaticProperty(String key) {
        System.out.println("tapdb unregisterStaticProperty " + key);
    }

    public static void clearStaticProperties() {
        System.out.println("tapdb clearStaticProperties");
    }

    public static void deviceUpdate(JSONObject properties) {
        System.out.println("tapdb deviceUpdate " + properties);
    }

    public static void deviceInitialize(JSONObject properties) {
        System.out.println("tapdb deviceInitialize " + properties);
    }

    public static void deviceAdd(JSONObject properties) {
        System.out.println("tapdb deviceAdd " + properties);
    }

    public static void userUpdate(JSONObject properties) {
        System.out.println("tapdb userUpdate " + properties);
    }

    public static void userInitialize(JSONObject properties) {
        System.out.println("tapdb userInitialize " + properties);
    }

    public static void userAdd(JSONObject properties) {
        System.out.println("tapdb userAdd " + properties);
    }
}
