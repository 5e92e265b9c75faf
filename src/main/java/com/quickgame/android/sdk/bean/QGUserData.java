package com.quickgame.android.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class QGUserData {
    private final String uid;
    private final String userName;
    private final String token;
    private final String openType;
    private final boolean guest;

    private QGUserData(String uid, String userName, String token, String openType, boolean guest) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
        this.openType = openType;
        this.guest = guest;
    }

    public static QGUserData fromJson(JSONObject user) {
        return new QGUserData(user.optString("uid"), user.optString("userName"), user.optString("token"),
                user.optString("openType"), user.optBoolean("isGuest"));
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getOpenType() {
        return openType;
    }

    public boolean isGuest() {
        return guest;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("openType", openType);
            json.put("isGuest", guest);
            json.put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
