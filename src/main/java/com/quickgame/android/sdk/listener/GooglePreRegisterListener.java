package com.quickgame.android.sdk.listener;

public interface GooglePreRegisterListener {
    void onCheckSuccess();
}
