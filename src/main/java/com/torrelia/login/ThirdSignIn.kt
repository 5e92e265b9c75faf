package com.torrelia.login

import android.app.Activity
import android.content.Intent
import com.qk.stub.signin.SignInActivity
import com.qk.stub.signin.SignInStandIn

/** Signs in with the provider's service and reports the outcome to listener under openType. */
internal fun thirdSignIn(activity: Activity?, provider: String, openType: String, listener: LoginResultListener) {
    if (activity == null) {
        listener.onError(openType, "no activity")
        return
    }
    SignInStandIn.signIn(activity, provider, object : SignInStandIn.Callback {
        override fun onSignedIn(id: String, token: String) = listener.onSuccess(id, "", token, "", openType)
        override fun onCancelled() = listener.onCancel(openType)
        override fun onFailed(msg: String) = listener.onError(openType, msg)
    })
}

internal fun thirdSignOut(provider: String, listener: LoginResultListener) {
    SignInStandIn.signOut(provider)
    listener.onLogout()
}

/** For the providers that answer by activity result (VK, TikTok). */
internal fun startSignInActivity(activity: Activity, provider: String, requestCode: Int) {
    val intent = Intent(activity, SignInActivity::class.java).putExtra("provider", provider)
    activity.startActivityForResult(intent, requestCode)
}
