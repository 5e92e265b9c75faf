/*
 * Starts Apple sign-in through thirdSignIn with the listener from init, or with a do-nothing
 * listener before init.
 */
package com.torrelia.login

import android.app.Activity

class AppleLoginHelper {

    private var listener = LoginResultListener()

    fun init(listener: LoginResultListener) {
        this.listener = listener
    }

    fun login(activity: Activity?) = thirdSignIn(activity, "apple", "16", listener)
}
