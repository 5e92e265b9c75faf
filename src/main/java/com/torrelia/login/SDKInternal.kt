package com.torrelia.login

import android.app.Activity

object SDKInternal {

    /** The result comes back with request code 1211 (see LoginFragment.onActivityResult). */
    fun doLoginVK(activity: Activity) = startSignInActivity(activity, "vk", 1211)
}
