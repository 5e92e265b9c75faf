package com.torrelia.login

/**
 * Implemented by the activity hosting ResendCodeFragment.
 */
interface ResetPasswordCallback {
    fun closeResetPassword()
    fun resetPassword(email: String, code: String, password: String)
    fun sendVerifyCode(email: String, type: Int)
}
