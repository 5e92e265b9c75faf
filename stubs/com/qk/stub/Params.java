// Shared by the stand-ins (no outside code): formats the parameters they print as {k=v,...}, keys sorted.
package com.qk.stub;

import android.os.Bundle;

import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public final class Params {

    private Params() {
    }

    public static String of(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        Map<String, Object> map = new TreeMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return of(map);
    }

    public static String of(Map<String, ?> map) {
        if (map == null) {
            return "null";
        }
        StringJoiner text = new StringJoiner(",", "{", "}");
        for (Map.Entry<String, ?> e : new TreeMap<>(map).entrySet()) {
            text.add(e.getKey() + "=" + e.getValue());
        }
        return text.toString();
    }
}
