package com.torrelia.login

/**
 * Result of a third-party sign-in or sign-out; override only what is needed.
 */
open class LoginResultListener {
    open fun onSuccess(userId: String?, phone: String?, accessToken: String?, appToken: String?, openType: String) {}

    open fun onCancel(openType: String) {}

    open fun onError(openType: String, message: String) {}

    open fun onLogout() {}
}
