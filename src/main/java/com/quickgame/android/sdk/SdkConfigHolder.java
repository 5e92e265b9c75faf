package com.quickgame.android.sdk;

/**
 * Keeps the SDKConfig that the game set through QuickGameManager.setSdkConfig; the login page and the
 * user center read its privacy-policy flags through getInstance().getSdkConfig().
 */
public class SdkConfigHolder {
    private static final SdkConfigHolder INSTANCE = new SdkConfigHolder();
    private SDKConfig config = new SDKConfig.Builder().build();

    public static SdkConfigHolder getInstance() {
        return INSTANCE;
    }

    public SDKConfig getSdkConfig() {
        return config;
    }

    void set(SDKConfig config) {
        this.config = config;
    }
}
