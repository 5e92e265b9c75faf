/*
 * Signs in and out through the "qoo" provider, and reports sign-in outcomes under open type "24".
 */
package com.torrelia.login

import android.app.Activity

object QooLoginHelper {

    fun login(activity: Activity, listener: LoginResultListener) = thirdSignIn(activity, "qoo", "24", listener)

    fun logout(activity: Activity, listener: LoginResultListener) = thirdSignOut("qoo", listener)
}
