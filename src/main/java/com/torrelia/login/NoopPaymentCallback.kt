/*
 * Empty QGPaymentCallback served by CallbackRegistry.getPaymentCallback when no payment callback
 * is set, so callers can report success, failure or cancellation without a null check.
 */
package com.torrelia.login

import com.quickgame.android.sdk.QuickGameManager

internal class NoopPaymentCallback : QuickGameManager.QGPaymentCallback {

    override fun onPaySuccess(orderId: String?, orderNo: String?, skuId: String?, extrasParams: String?) {
    }

    override fun onPayFailed(orderId: String?, orderNo: String?, extrasParams: String?) {
    }

    override fun onPayCancel(orderId: String?, orderNo: String?, extrasParams: String?) {
    }
}
