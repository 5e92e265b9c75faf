/*
 * Turns each login step into one call on the game's LoginEventTraceListener, with one method per
 * event. Every method goes through report, which looks the listener up on each call rather than
 * keeping it. Failure and error methods pass their message on, and third-party steps pass the open
 * type.
 */
package com.torrelia.login

import com.quickgame.android.sdk.listener.LoginEventTraceListener

/**
 * Reports each login step to the game's LoginEventTraceListener; msg is the error text or the open
 * type, null when the step has neither.
 */
internal object LoginTracker {

    /**
     * msg defaults to null for steps that carry no text.
     */
    private fun report(event: LoginEventTraceListener.LoginEvent, msg: String? = null) {
        CallbackRegistry.getLoginEventTraceListener().onEvent(event, msg)
    }

    /**
     * Page creation and back press carry no message.
     */
    fun pageCreated() = report(LoginEventTraceListener.LoginEvent.LOGIN_PAGE_CREATED)

    fun backPressed() = report(LoginEventTraceListener.LoginEvent.LOGIN_PAGE_BACK)

    /**
     * Google and Facebook each report click, success, cancel and error, and only error passes a
     * message.
     */
    fun googleLoginClick() = report(LoginEventTraceListener.LoginEvent.GOOGLE_LOGIN_CLICK)

    fun googleLoginSuccess() = report(LoginEventTraceListener.LoginEvent.GOOGLE_LOGIN_SUCCESS)

    fun googleLoginCancel() = report(LoginEventTraceListener.LoginEvent.GOOGLE_LOGIN_CANCEL)

    fun googleLoginError(msg: String?) = report(LoginEventTraceListener.LoginEvent.GOOGLE_LOGIN_ERROR, msg)

    fun facebookLoginClick() = report(LoginEventTraceListener.LoginEvent.FACEBOOK_LOGIN_CLICK)

    fun facebookLoginSuccess() = report(LoginEventTraceListener.LoginEvent.FACEBOOK_LOGIN_SUCCESS)

    fun facebookLoginCancel() = report(LoginEventTraceListener.LoginEvent.FACEBOOK_LOGIN_CANCEL)

    fun facebookLoginError(msg: String?) = report(LoginEventTraceListener.LoginEvent.FACEBOOK_LOGIN_ERROR, msg)

    /**
     * Login, register, token login and user info each report start, success and failure, and
     * failure passes its message on unchanged.
     */
    fun trackLoginStart() = report(LoginEventTraceListener.LoginEvent.LOGIN_START)

    fun trackLoginSuccess() = report(LoginEventTraceListener.LoginEvent.LOGIN_SUCCESS)

    fun trackLoginFailure(msg: String?) = report(LoginEventTraceListener.LoginEvent.LOGIN_FAILURE, msg)

    fun trackRegisterStart() = report(LoginEventTraceListener.LoginEvent.REGISTER_START)

    fun trackRegisterSuccess() = report(LoginEventTraceListener.LoginEvent.REGISTER_SUCCESS)

    fun trackRegisterFailure(msg: String?) = report(LoginEventTraceListener.LoginEvent.REGISTER_FAILURE, msg)

    fun trackTokenLoginStart() = report(LoginEventTraceListener.LoginEvent.TOKEN_LOGIN_START)

    fun trackTokenLoginSuccess() = report(LoginEventTraceListener.LoginEvent.TOKEN_LOGIN_SUCCESS)

    fun trackTokenLoginFailure(msg: String?) = report(LoginEventTraceListener.LoginEvent.TOKEN_LOGIN_FAILURE, msg)

    fun trackUserInfoStart() = report(LoginEventTraceListener.LoginEvent.USER_INFO_START)

    fun trackUserInfoSuccess() = report(LoginEventTraceListener.LoginEvent.USER_INFO_SUCCESS)

    fun trackUserInfoFailure(msg: String?) = report(LoginEventTraceListener.LoginEvent.USER_INFO_FAILURE, msg)

    /**
     * Third-party start and success send the open type as msg.
     */
    fun trackThirdPartyStart(openType: String) =
        report(LoginEventTraceListener.LoginEvent.THIRD_PARTY_START, openType)

    fun trackThirdPartySuccess(openType: String) =
        report(LoginEventTraceListener.LoginEvent.THIRD_PARTY_SUCCESS, openType)

    /**
     * Joins open type and message with a colon, e.g. google and timeout give google:timeout, and a
     * null msg gives google:null.
     */
    fun trackThirdPartyFailure(openType: String, msg: String?) =
        report(LoginEventTraceListener.LoginEvent.THIRD_PARTY_FAILURE, "$openType:$msg")
}
