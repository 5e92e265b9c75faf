package com.torrelia.login

import android.app.Activity
import android.content.Intent

class FacebookLoginHelper {

    private var listener = LoginResultListener()

    fun init(listener: LoginResultListener) {
        this.listener = listener
    }

    fun setCallback(listener: LoginResultListener) {
        this.listener = listener
    }

    fun login(activity: Activity?) = thirdSignIn(activity, "facebook", "6", listener)

    /** The sign-in answers through its callback, so no request code is this helper's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun logout() = thirdSignOut("facebook", listener)
}
