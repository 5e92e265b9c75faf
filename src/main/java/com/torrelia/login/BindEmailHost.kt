package com.torrelia.login

/**
 * Implemented by the activity hosting BindEmailFragment.
 */
interface BindEmailHost {
    fun onExit()
    fun bindEmail(email: String, code: String, password: String)
}
