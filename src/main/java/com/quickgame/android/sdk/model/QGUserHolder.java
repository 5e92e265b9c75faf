package com.quickgame.android.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QGUserHolder {
    private final int stateCode;
    private final String msg;

    public QGUserHolder(int stateCode, String msg) {
        this.stateCode = stateCode;
        this.msg = msg;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("stateCode", stateCode);
            json.put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
