/*
 * Holds, in one process-wide object, the callbacks and listeners the host app registers with the
 * login SDK, so other code can look them up later. Each setter overwrites the previous value, and
 * setters that take a nullable argument also let a caller clear the slot. Getters fall into two
 * groups: some hand back null when nothing was set, so callers must check, while others substitute
 * a no-op or default object so the caller can invoke it unconditionally.
 */
package com.torrelia.login

import com.quickgame.android.sdk.QuickGameManager
import com.quickgame.android.sdk.firebase.HWFirebaseCallback
import com.quickgame.android.sdk.listener.BindFailedListener
import com.quickgame.android.sdk.listener.CheckThirdLoginListener
import com.quickgame.android.sdk.listener.GooglePreRegisterListener
import com.quickgame.android.sdk.listener.GooglePurchaseCallback
import com.quickgame.android.sdk.listener.LoginEventTraceListener
import com.quickgame.android.sdk.listener.NetworkConnectListener
import com.quickgame.android.sdk.listener.SwitchAccountEventTraceListener

internal object CallbackRegistry {
    private var thirdLoginListener: CheckThirdLoginListener? = null

    private var preRegisterListener: GooglePreRegisterListener? = null

    private var purchaseCallback: GooglePurchaseCallback? = null

    private var userBindCallback: QuickGameManager.QGUserBindCallback? = null

    private var sdkCallback: QuickGameManager.SDKCallback? = null

    private var customerServiceCallback: QuickGameManager.CustomerServiceCallback? = null

    private var paymentCallback: QuickGameManager.QGPaymentCallback? = null

    private var loginEventTraceListener: LoginEventTraceListener? = null

    private var switchAccountListener: SwitchAccountEventTraceListener? = null

    private var bindFailedListener: BindFailedListener? = null

    private var firebaseCallback: HWFirebaseCallback? = null

    private var networkConnectListener: NetworkConnectListener? = null

    fun setThirdLoginListener(listener: CheckThirdLoginListener) {
        thirdLoginListener = listener
    }

    fun setPreRegisterListener(listener: GooglePreRegisterListener) {
        preRegisterListener = listener
    }

    fun setPurchaseCallback(callback: GooglePurchaseCallback) {
        purchaseCallback = callback
    }

    fun setUserBindCallback(callback: QuickGameManager.QGUserBindCallback) {
        userBindCallback = callback
    }

    /**
     * Accepts null, which clears the callback; getSdkCallback then falls back to NoopSdkCallback.
     */
    fun setSdkCallback(callback: QuickGameManager.SDKCallback?) {
        sdkCallback = callback
    }

    fun setCustomerServiceCallback(callback: QuickGameManager.CustomerServiceCallback) {
        customerServiceCallback = callback
    }

    fun setPaymentCallback(callback: QuickGameManager.QGPaymentCallback) {
        paymentCallback = callback
    }

    fun setLoginEventTraceListener(listener: LoginEventTraceListener) {
        loginEventTraceListener = listener
    }

    fun setSwitchAccountListener(listener: SwitchAccountEventTraceListener?) {
        switchAccountListener = listener
    }

    fun setBindFailedListener(listener: BindFailedListener?) {
        bindFailedListener = listener
    }

    fun setFirebaseCallback(listener: HWFirebaseCallback) {
        firebaseCallback = listener
    }

    fun setNetworkConnectListener(listener: NetworkConnectListener?) {
        networkConnectListener = listener
    }

    /**
     * Returns null until setThirdLoginListener has run, so callers need their own null check.
     */
    fun getThirdLoginListener(): CheckThirdLoginListener? {
        return thirdLoginListener
    }

    fun getPreRegisterListener(): GooglePreRegisterListener? {
        return preRegisterListener
    }

    fun getPurchaseCallback(): GooglePurchaseCallback {
        // When unset, returns a lambda that ignores all four arguments, so purchase results are
        // dropped silently.
        return purchaseCallback ?: GooglePurchaseCallback { _, _, _, _ -> }
    }

    fun getUserBindCallback(): QuickGameManager.QGUserBindCallback {
        // Falls back to a newly constructed QGUserBindCallback when none was registered.
        return userBindCallback ?: QuickGameManager.QGUserBindCallback()
    }

    fun getSdkCallback(): QuickGameManager.SDKCallback {
        return sdkCallback ?: NoopSdkCallback()
    }

    fun getCustomerServiceCallback(): QuickGameManager.CustomerServiceCallback? {
        // May be null, unlike the payment and SDK getters.
        return customerServiceCallback
    }

    fun getPaymentCallback(): QuickGameManager.QGPaymentCallback {
        // Falls back to NoopPaymentCallback, which ignores success, failure and cancel reports.
        return paymentCallback ?: NoopPaymentCallback()
    }

    fun getLoginEventTraceListener(): LoginEventTraceListener {
        // A two-argument lambda that discards its input stands in for a missing login trace
        // listener.
        return loginEventTraceListener ?: LoginEventTraceListener { _, _ -> }
    }

    /**
     * After setBindFailedListener(null) or with nothing set, returns a lambda that ignores the
     * failure.
     */
    fun getBindFailedListener(): BindFailedListener {
        return bindFailedListener ?: BindFailedListener { _ -> }
    }

    fun getFirebaseCallback(): HWFirebaseCallback {
        // Falls back to NoopFirebaseCallback, so push messages and token results are ignored when
        // nothing is registered.
        return firebaseCallback ?: NoopFirebaseCallback()
    }

    fun getNetworkConnectListener(): NetworkConnectListener? {
        // Returns null when unset or cleared through setNetworkConnectListener(null).
        return networkConnectListener
    }
}
