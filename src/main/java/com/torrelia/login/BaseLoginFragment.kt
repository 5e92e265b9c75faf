/*
 * Login pages share a listener slot that the host fills, plus helpers that end the loading dialog
 * and log.
 */
package com.torrelia.login

import android.util.Log

/**
 * Base of the login pages. The host activity hears the page's actions through PageListener.
 */
abstract class BaseLoginFragment : BaseFragment() {

    /**
     * Null until the host sets it, so calls through it must allow for null.
     */
    var pageListener: PageListener? = null

    fun resetLoading() {
        // Does nothing when detached, and dismisses only a dialog that is showing.
        val activity = activity ?: return
        if (LoadingDialogs.isShowing(activity)) {
            LoadingDialogs.dismiss(activity)
        }
    }

    fun logLogin(msg: String) {
        Log.d("GSBaseLoginFragment", "login $msg")
    }

    /**
     * Each page action and outcome maps to one method, and the host implements all of them.
     */
    interface PageListener {
        fun onLogin(email: String, password: String)
        fun onRegister()
        fun onForgotPassword()
        fun onGuestLogin()
        fun onBack()
        fun onLoginSuccess(userId: String?, phone: String?, accessToken: String?, appToken: String?, openType: String)
        fun onLoginCancel()
        fun onLoginError(message: String)
    }
}
