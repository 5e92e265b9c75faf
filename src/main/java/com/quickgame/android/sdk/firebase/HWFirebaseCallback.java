package com.quickgame.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

public interface HWFirebaseCallback {
    void onMessageReceived(RemoteMessage remoteMessage);

    void onGetToken(boolean success, String error);

    void onNewToken(String token);
}
