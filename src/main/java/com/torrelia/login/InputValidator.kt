/*
 * Checks login input against whole-string patterns; null fails every check.
 */
package com.torrelia.login

object InputValidator {
    object Rules {
        private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
        /**
         * e.g. abc123 passes, while abc12 (five characters) and any symbol fail.
         */
        private val PASSWORD = Regex("^[A-Za-z0-9]{6,20}$")
        /**
         * Exactly six digits.
         */
        private val CODE = Regex("^[0-9]{6}$")

        fun isValidEmail(s: String?): Boolean = s != null && EMAIL.matches(s)

        fun isValidPassword(s: String?): Boolean = s != null && PASSWORD.matches(s)

        fun isValidCode(s: String?): Boolean = s != null && CODE.matches(s)
    }
}
