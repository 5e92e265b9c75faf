/*
 * An exception carrying a numeric code and a message, compared, hashed and printed by those two
 * values alone.
 */
package com.torrelia.login

class PurchaseException(val code: Int, val msg: String) : Exception(msg) {
    val errorMsg: String get() = msg

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseException) return false
        if (code != other.code) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier combination, kept consistent with equals over code and msg.
        var result = code
        result = 31 * result + msg.hashCode()
        return result
    }

    override fun toString(): String {
        return "code:$code,msg:$msg"
    }
}
