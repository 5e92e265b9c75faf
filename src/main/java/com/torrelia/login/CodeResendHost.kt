package com.torrelia.login

/**
 * Implemented by the activity hosting SendCodeFragment.
 */
interface CodeResendHost {
    fun sendCode(email: String, type: Int)
    fun onExit()
}
