package com.torrelia.login

/**
 * Implemented by the activity hosting RegisterFragment.
 */
interface RegisterListener {
    fun sendEmailCode(email: String, type: Int)
    fun register(email: String, password: String, code: String?, saveAccount: String?)
}
