package com.torrelia.login

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.quickgame.android.sdk.R

/**
 * Email field of the send-code screen. The listener hears whether the email is valid: once when
 * set, then each time that changes.
 */
class VerificationCodeController(root: View, activity: Activity) {
    private val emailInput: EditText? = root.findViewById(R.id.et_email)
    private var listener: EnabledListener? = null
    private var enabled: Boolean? = null

    /** The email the reset code goes to; "" when the field is not a valid email. */
    val email: String
        get() {
            val email = emailInput?.text?.toString()
            return if (InputValidator.Rules.isValidEmail(email)) email!! else ""
        }

    init {
        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                update()
            }
        })
    }

    fun setEnabledListener(listener: EnabledListener) {
        this.listener = listener
        enabled = null
        update()
    }

    fun start() {
        update()
    }

    private fun update() {
        val valid = email.isNotEmpty()
        if (valid != enabled) {
            enabled = valid
            listener?.onEnabledChanged(valid)
        }
    }

    interface EnabledListener {
        fun onEnabledChanged(enabled: Boolean)
    }
}
