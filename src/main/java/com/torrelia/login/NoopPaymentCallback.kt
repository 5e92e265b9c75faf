package com.torrelia.login

import com.quickgame.android.sdk.QuickGameManager

/**
 * Returned when no payment callback is registered; every result is dropped without notice.
 */
internal class NoopPaymentCallback : QuickGameManager.QGPaymentCallback {

    override fun onPaySuccess(type: String?, orderId: String?, orderToken: String?, extraInfo: String?) {
    }

    override fun onPayFailed(type: String?, message: String?, orderId: String?) {
    }

    override fun onPayCancel(type: String?, orderId: String?, extraInfo: String?) {
    }
}
