package com.quickgame.android.sdk.listener;

public interface CheckThirdLoginListener {
    void onCheck(String openType, boolean bound);
}
