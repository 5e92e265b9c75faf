package com.torrelia.login

import android.app.Activity
import android.content.Intent

object GoogleLoginHelper {

    fun login(activity: Activity, listener: LoginResultListener) = thirdSignIn(activity, "google", "8", listener)

    /** The sign-in answers through its callback, so no request code is this helper's. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun logout(activity: Activity, listener: LoginResultListener) = thirdSignOut("google", listener)
}
