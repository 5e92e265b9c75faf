package com.quickgame.android.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class QGUserBindInfo {
    private final String uid;
    private final Set<String> boundTypes = new HashSet<>();

    private QGUserBindInfo(String uid) {
        this.uid = uid;
    }

    /** bindInfo maps an open type to the bound account id; null means nothing is bound. */
    public static QGUserBindInfo fromJson(String uid, JSONObject bindInfo) {
        QGUserBindInfo info = new QGUserBindInfo(uid == null ? "" : uid);
        if (bindInfo != null) {
            Iterator<String> keys = bindInfo.keys();
            while (keys.hasNext()) {
                String openType = keys.next();
                if (!bindInfo.isNull(openType) && !bindInfo.optString(openType).isEmpty()) {
                    info.boundTypes.add(openType);
                }
            }
        }
        return info;
    }

    public boolean isBind(String openType) {
        return boundTypes.contains(openType);
    }

    public boolean isBindFacebook() {
        return isBind("6");
    }

    public boolean isBindGoogle() {
        return isBind("8");
    }

    public boolean isBindNaver() {
        return isBind("9");
    }

    public boolean isBindTwitter() {
        return isBind("10");
    }

    public boolean isBindLine() {
        return isBind("11");
    }

    public boolean isBindEmail() {
        return isBind("13");
    }

    public boolean isBindVk() {
        return isBind("14");
    }

    public boolean isBindApple() {
        return isBind("16");
    }

    public boolean isBindPlay() {
        return isBind("17");
    }

    public boolean isBindTapTap() {
        return isBind("21");
    }

    public boolean isBindTikTok() {
        return isBind("27");
    }

    public boolean isBindKaKao() {
        return isBind("31");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("bindFacebook", isBindFacebook());
            json.put("bindGoogle", isBindGoogle());
            json.put("bindNaver", isBindNaver());
            json.put("bindTwitter", isBindTwitter());
            json.put("bindLine", isBindLine());
            json.put("bindEmail", isBindEmail());
            json.put("bindVk", isBindVk());
            json.put("bindApple", isBindApple());
            json.put("bindPlay", isBindPlay());
            json.put("bindTapTap", isBindTapTap());
            json.put("bindTikTok", isBindTikTok());
            json.put("bindKaKao", isBindKaKao());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
