package com.torrelia.login

/**
 * Posted on the event bus to the login pages, e.g. "action.login_failed", "send_code.success".
 */
open class LoginEvent(val action: String, val tag: String = action)
