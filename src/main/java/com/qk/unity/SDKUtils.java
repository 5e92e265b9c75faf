/*
 * Turns application meta-data into text and JSON object text into Bundles or maps. Each JSON
 * converter goes through parse, which yields null for null, blank or non-object input, so callers
 * get an empty Bundle or map instead of an exception. Nested objects are converted by recursion in
 * toBundle and toMap, while jsonStr2StringMap stays one level deep.
 */
package com.qk.unity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKUtils {
    private static final String TAG = "QGSDKUtils";

    /**
     * The application's meta-data value for key as text, or "" when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Any type becomes text, e.g. an integer meta-data 5 gives "5".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged; the caller gets "".
            Log.w(TAG, "getMetaData " + e.getMessage());
        }
        return "";
    }

    /**
     * Numbers and booleans keep their type, nested objects become Bundles, anything else is text.
     * Empty or malformed JSON gives an empty Bundle.
     */
    public static Bundle jsonStr2Bundle(String json) {
        JSONObject object = parse(json);
        return object == null ? new Bundle() : toBundle(object);
    }

    private static Bundle toBundle(JSONObject object) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // Integer and Long keep their width; any other number, e.g. 1.5, becomes a double.
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof JSONObject) {
                // Nested objects recurse, so {"a":{"b":1}} gives a Bundle under a holding int b =
                // 1.
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else {
                // Arrays and JSON null end up as their text, e.g. [1,2] as "[1,2]" and null as
                // "null".
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * Values keep their JSON types, nested objects become maps. Empty or malformed JSON gives an
     * empty map.
     */
    public static Map<String, Object> jsonStr2Map(String json) {
        JSONObject object = parse(json);
        return object == null ? new HashMap<>() : toMap(object);
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // Arrays stay JSONArray and null stays JSONObject.NULL; only objects are converted.
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }

    /**
     * Every value as its JSON text, nested objects included. Empty or malformed JSON gives an
     * empty map.
     */
    public static Map<String, String> jsonStr2StringMap(String json) {
        Map<String, String> map = new HashMap<>();
        JSONObject object = parse(json);
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays become their JSON text, e.g. {"a":{"b":1}} maps a to
                // {"b":1}.
                map.put(key, String.valueOf(object.opt(key)));
            }
        }
        return map;
    }

    private static JSONObject parse(String json) {
        // Null or whitespace-only text is empty without a parse attempt.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            // Any parse failure, including a JSON array, is logged and treated as empty.
            Log.w(TAG, "not a JSON object: " + json);
            return null;
        }
    }
}
