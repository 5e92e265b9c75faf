package com.torrelia.login

import android.app.Activity

/**
 * Signs in with the provider of an open type through its login helper, outside the login page
 * (binding, and the game's direct Google and Facebook logins). VK and TikTok answer the activity's
 * onActivityResult (request codes 1211 and 1024) instead of the listener.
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
            "14" -> SDKInternal.doLoginVK(activity)
            "27" -> TiktokLoginHelper.login(activity)
            else -> listener.onError(openType, "sign-in of type $openType is not supported here")
        }
    }
}
