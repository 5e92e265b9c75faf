/*
 * One shared pair of login switches, both off until set; get and getInstance return the same
 * object.
 */
package com.torrelia.login

class ConfigHolder {
    var isPostLoginEnabled = false
    var isSkipEmailCode = false

    companion object {
        private val instance = ConfigHolder()

        fun get(): ConfigHolder = instance

        fun getInstance(): ConfigHolder = instance
    }
}
