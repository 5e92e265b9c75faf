/*
 * Empty SDKCallback that CallbackRegistry.getSdkCallback returns when no callback is registered or
 * one was cleared with null, so init, login, logout and Google Play subscription events are
 * dropped without error.
 */
package com.torrelia.login

import com.quickgame.android.sdk.QuickGameManager
import com.quickgame.android.sdk.bean.QGUserData
import com.quickgame.android.sdk.model.QGUserHolder

internal class NoopSdkCallback : QuickGameManager.SDKCallback {

    override fun onInitFinished(success: Boolean, msg: String) {
    }

    override fun onLoginFinished(userData: QGUserData?, userHolder: QGUserHolder?) {
    }

    override fun onLogout() {
    }

    override fun onGooglePlaySub(productId: String?, orderId: String?, isSubscribe: Boolean, autoRenew: Boolean) {
    }
}
