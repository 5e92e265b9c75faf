package com.quickgame.android.sdk.listener;

public interface CallBackListener {
    void onFinish();
}
