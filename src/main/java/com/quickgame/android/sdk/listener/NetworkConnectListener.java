package com.quickgame.android.sdk.listener;

public interface NetworkConnectListener {
    void onConnectChanged(boolean connected);
}
