package com.torrelia.login

import android.app.Activity
import android.content.Intent

class LineLoginHelper {

    private var listener = LoginResultListener()

    fun init(activity: Activity, listener: LoginResultListener) {
        this.listener = listener
    }

    fun setCallback(listener: LoginResultListener) {
        this.listener = listener
    }

    fun login(activity: Activity?) = thirdSignIn(activity, "line", "11", listener)

    /** The sign-in answers through its callback, so no request code is this helper's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun logout() = thirdSignOut("line", listener)
}
