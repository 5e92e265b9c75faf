// Stand-in for the customer-service chat plugin's helpers: a new chat session id.
package com.qk.plugin.customservice.utils;

import java.util.UUID;

public class ParamUtils {

    public static String getSessionID() {
        return UUID.randomUUID().toString();
    }
}
