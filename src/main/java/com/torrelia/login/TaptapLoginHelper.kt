/*
 * Signs in through the "taptap" provider, reporting the outcome under open type "21".
 */
package com.torrelia.login

import android.app.Activity

class TaptapLoginHelper {

    fun login(activity: Activity, listener: LoginResultListener) = thirdSignIn(activity, "taptap", "21", listener)
}
