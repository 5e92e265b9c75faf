package com.quickgame.android.sdk.listener;

public interface SwitchAccountEventTraceListener {
    void onEvent(String event, String msg);
}
