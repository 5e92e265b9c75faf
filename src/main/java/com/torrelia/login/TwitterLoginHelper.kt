package com.torrelia.login

import android.app.Activity
import android.content.Intent

class TwitterLoginHelper {

    private var listener = LoginResultListener()

    fun init(activity: Activity, listener: LoginResultListener) {
        this.listener = listener
    }

    fun setCallback(listener: LoginResultListener) {
        this.listener = listener
    }

    fun login(activity: Activity?) = thirdSignIn(activity, "twitter", "10", listener)

    /** The sign-in answers through its callback, so no request code is this helper's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun logout() = thirdSignOut("twitter", listener)
}
