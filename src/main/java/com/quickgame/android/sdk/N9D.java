package com.quickgame.android.sdk;

/**
 * Keeps the SDKConfig that the game set through QuickGameManager.setSdkConfig; the login page and the
 * user center read its privacy-policy flags through ERX().A06().
 */
public class N9D {
    private static final N9D INSTANCE = new N9D();
    private SDKConfig config = new SDKConfig.Builder().build();

    public static N9D ERX() {
        return INSTANCE;
    }

    public SDKConfig A06() {
        return config;
    }

    void set(SDKConfig config) {
        this.config = config;
    }
}
