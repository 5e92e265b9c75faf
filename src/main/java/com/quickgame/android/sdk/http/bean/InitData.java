package com.quickgame.android.sdk.http.bean;

import org.json.JSONObject;

/**
 * The server's answer to init: which login entries show (kept static, as the login page reads
 * them) and the product's config.
 */
public class InitData {
    public static boolean showEmailLogin;
    public static boolean showGuestLogin;
    public static boolean showGoogleLogin;
    public static boolean showFBLogin;
    public static boolean showNaverLogin;
    public static boolean showTwitterLogin;
    public static boolean showLineLogin;
    public static boolean showVKLogin;
    public static boolean showAppleLogin;
    public static boolean showPlayGameLogin;
    public static boolean showTapTapLogin;
    public static boolean showQooLogin;
    public static boolean showTiktok;
    public static boolean showKaKaoLogin;
    public static boolean showTelegramLogin;

    public String channelId = "";
    public ProductConfig productConfig = new ProductConfig();

    public ProductConfig getProductConfig() {
        return productConfig;
    }

    public static InitData parse(JSONObject data) {
        showEmailLogin = data.optBoolean("showEmailLogin");
        showGuestLogin = data.optBoolean("showGuestLogin");
        showGoogleLogin = data.optBoolean("showGoogleLogin");
        showFBLogin = data.optBoolean("showFBLogin");
        showNaverLogin = data.optBoolean("showNaverLogin");
        showTwitterLogin = data.optBoolean("showTwitterLogin");
        showLineLogin = data.optBoolean("showLineLogin");
        showVKLogin = data.optBoolean("showVKLogin");
        showAppleLogin = data.optBoolean("showAppleLogin");
        showPlayGameLogin = data.optBoolean("showPlayGameLogin");
        showTapTapLogin = data.optBoolean("showTapTapLogin");
        showQooLogin = data.optBoolean("showQooLogin");
        showTiktok = data.optBoolean("showTiktok");
        showKaKaoLogin = data.optBoolean("showKaKaoLogin");
        showTelegramLogin = data.optBoolean("showTelegramLogin");
        InitData initData = new InitData();
        initData.channelId = data.optString("channelId");
        JSONObject product = data.optJSONObject("productConfig");
        if (product != null) {
            initData.productConfig.regMailVerify = product.optBoolean("regMailVerify");
            initData.productConfig.closeBdMailVerify = product.optBoolean("closeBdMailVerify");
            JSONObject evt = product.optJSONObject("evtTool");
            if (evt != null) {
                EvtTool evtTool = new EvtTool();
                JSONObject adjust = evt.optJSONObject("adjustConfig");
                if (adjust != null) {
                    evtTool.adjustConfig = new AdjustConfig();
                    evtTool.adjustConfig.appToken = adjust.optString("appToken");
                    evtTool.adjustConfig.production = adjust.optBoolean("production");
                }
                JSONObject af = evt.optJSONObject("afConfig");
                if (af != null) {
                    evtTool.afConfig = new AfConfig();
                    evtTool.afConfig.devKey = af.optString("devKey");
                    evtTool.afConfig.production = af.optBoolean("production");
                }
                JSONObject aihelp = evt.optJSONObject("aihelpConfig");
                if (aihelp != null) {
                    evtTool.aihelpConfig = new AihelpConfig();
                    evtTool.aihelpConfig.appkey = aihelp.optString("appkey");
                    evtTool.aihelpConfig.appid = aihelp.optString("appid");
                    evtTool.aihelpConfig.domain = aihelp.optString("domain");
                }
                initData.productConfig.evtTool = evtTool;
            }
        }
        return initData;
    }

    public static class ProductConfig {
        public boolean regMailVerify;
        public boolean closeBdMailVerify;
        public EvtTool evtTool;

        public boolean getRegMailVerify() {
            return regMailVerify;
        }
    }

    public static class EvtTool {
        public AdjustConfig adjustConfig;
        public AfConfig afConfig;
        public AihelpConfig aihelpConfig;
    }

    public static class AdjustConfig {
        public String appToken = "";
        public boolean production;
    }

    public static class AfConfig {
        public String devKey = "";
        public boolean production;
    }

    public static class AihelpConfig {
        public String appkey = "";
        public String appid = "";
        public String domain = "";
    }
}
