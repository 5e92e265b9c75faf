package com.quickgame.android.sdk.listener;

public interface LoginEventTraceListener {
    void onEvent(LoginEvent event, String msg);

    enum LoginEvent {
        LOGIN_PAGE_CREATED,
        LOGIN_PAGE_BACK,
        GOOGLE_LOGIN_CLICK,
        GOOGLE_LOGIN_SUCCESS,
        GOOGLE_LOGIN_CANCEL,
        GOOGLE_LOGIN_ERROR,
        FACEBOOK_LOGIN_CLICK,
        FACEBOOK_LOGIN_SUCCESS,
        FACEBOOK_LOGIN_CANCEL,
        FACEBOOK_LOGIN_ERROR,
        LOGIN_START,
        LOGIN_SUCCESS,
        LOGIN_FAILURE,
        REGISTER_START,
        REGISTER_SUCCESS,
        REGISTER_FAILURE,
        TOKEN_LOGIN_START,
        TOKEN_LOGIN_SUCCESS,
        TOKEN_LOGIN_FAILURE,
        USER_INFO_START,
        USER_INFO_SUCCESS,
        USER_INFO_FAILURE,
        THIRD_PARTY_START,
        THIRD_PARTY_SUCCESS,
        THIRD_PARTY_FAILURE
    }
}
