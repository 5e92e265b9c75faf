/*
 * show hands off to ToastUtils; showWarning shows a long toast, or nothing when activity or
 * message is null.
 */
package com.torrelia.login

import android.app.Activity
import android.widget.Toast

object AgreementToaster {
    fun show(activity: Activity?, msg: String?) = ToastUtils.showToast(activity, msg)

    fun showWarning(activity: Activity?, msg: String?) {
        if (activity == null || msg == null) return
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }
}
