package com.quickgame.android.sdk.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quickgame.android.sdk.SdkManager;

public class HWFirebaseManager {
    private static final HWFirebaseManager INSTANCE = new HWFirebaseManager();

    private HWFirebaseManager() {
    }

    public static HWFirebaseManager getInstance() {
        return INSTANCE;
    }

    public void logCustomEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(SdkManager.getInstance().getContext()).logEvent(name, params);
    }
}
