package com.torrelia.login

import android.app.Activity

object TiktokLoginHelper {

    /** The result comes back with request code 1024 (see LoginFragment.onActivityResult). */
    fun login(activity: Activity) = startSignInActivity(activity, "tiktok", 1024)
}
