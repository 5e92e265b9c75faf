package com.torrelia.login

import com.quickgame.android.sdk.QuickGameManager
import com.quickgame.android.sdk.bean.QGUserData
import com.quickgame.android.sdk.model.QGUserHolder

/**
 * Returned when no SDK callback is registered; init, login, logout and subscription events are
 * dropped without notice.
 */
internal class NoopSdkCallback : QuickGameManager.SDKCallback {

    override fun onInitFinished(isSuccess: Boolean, error: String) {
    }

    override fun onLoginFinished(userData: QGUserData?, loginType: QGUserHolder?) {
    }

    override fun onLogout() {
    }

    override fun onGooglePlaySub(date: String?, currency: String?, isSubscribe: Boolean, autoRenew: Boolean) {
    }
}
