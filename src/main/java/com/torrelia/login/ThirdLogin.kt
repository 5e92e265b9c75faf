package com.torrelia.login

import android.app.Activity

/**
 * Signs in with the provider of an open type through its login helper, outside the login page
 * (binding, and the game's direct Google and Facebook logins).
 */
object ThirdLogin {
    fun signIn(activity: Activity, openType: String, listener: LoginResultListener) {
        when (openType) {
            "6" -> FacebookLoginHelper().apply { init(listener) }.login(activity)
            "8" -> GoogleLoginHelper.login(activity, listener)
            "9" -> NaverLoginHelper().apply { init(activity, listener) }.login(activity)
            "10" -> TwitterLoginHelper().apply { init(activity, listener) }.login(activity)
            "11" -> LineLoginHelper().apply { init(activity, listener) }.login(activity)
            "16" -> AppleLoginHelper().apply { init(listener) }.login(activity)
            "17" -> PlayGameLoginHelper.login(activity, listener)
            "21" -> TaptapLoginHelper().login(activity, listener)
            "24" -> QooLoginHelper.login(activity, listener)
            else -> listener.onError(openType, "sign-in of type $openType is not supported here")
        }
    }
}
