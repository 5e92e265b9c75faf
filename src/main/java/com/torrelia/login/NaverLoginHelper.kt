/*
 * Starts Naver sign-in and sign-out through thirdSignIn and thirdSignOut with the latest listener
 * from init or setCallback.
 */
package com.torrelia.login

import android.app.Activity

class NaverLoginHelper {

    private var listener = LoginResultListener()

    /**
     * The activity is not kept; only the listener is stored.
     */
    fun init(activity: Activity, listener: LoginResultListener) {
        this.listener = listener
    }

    fun setCallback(listener: LoginResultListener) {
        this.listener = listener
    }

    fun login(activity: Activity?) = thirdSignIn(activity, "naver", "9", listener)

    fun logout(activity: Activity) = thirdSignOut("naver", listener)
}
