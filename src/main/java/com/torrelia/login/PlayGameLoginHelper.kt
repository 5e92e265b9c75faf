/*
 * Signs in through the "playgames" provider, reporting the outcome under open type "17".
 */
package com.torrelia.login

import android.app.Activity

object PlayGameLoginHelper {

    fun login(activity: Activity, listener: LoginResultListener) = thirdSignIn(activity, "playgames", "17", listener)
}
