package com.quickgame.android.sdk.listener;

public interface BindFailedListener {
    void onBindFailed(String msg);
}
