package com.torrelia.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.quickgame.android.sdk.R

/**
 * Reads the code and new password of the reset screen. An empty field gives "" silently; an
 * invalid one gives "" after a toast. Null only when the layout lacks the field.
 */
class ResetPasswordPresenter(private val activity: Activity, root: View) : BasePresenter(root) {
    private val codeInput: EditText? = root.findViewById(R.id.et_code)
    private val passwordInput: EditText? = root.findViewById(R.id.et_password)

    fun getCode(): String? {
        val code = codeInput?.text?.toString() ?: return null
        if (code.isEmpty()) return ""
        if (!InputValidator.Rules.isValidCode(code)) {
            AgreementToaster.show(activity, activity.getString(R.string.hw_error_code_invalid))
            return ""
        }
        return code
    }

    fun getPassword(): String? {
        val password = passwordInput?.text?.toString() ?: return null
        if (password.isEmpty()) return ""
        if (!InputValidator.Rules.isValidPassword(password)) {
            AgreementToaster.show(activity, activity.getString(R.string.hw_error_password_invalid))
            return ""
        }
        return password
    }

    override fun start() {
        codeInput?.requestFocus()
    }
}
