package com.torrelia.login

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/**
 * Wraps one BillingClient. connect must be called first; the other calls use the client it builds.
 * Every result arrives on the main thread, where the billing client delivers its answers.
 */
class BillingClientHelper {

    interface BillingCallback {
        fun onConnected()
        fun onConnectFailed(msg: String)
    }

    private lateinit var client: BillingClient

    // The result of the purchase flow in progress; the client ends it through onPurchasesUpdated.
    private var pendingPurchase: ((Int, Purchase?, String) -> Unit)? = null

    fun connect(context: Context, callback: BillingCallback) {
        client = BillingClient.newBuilder(context)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .build()
        client.startConnection { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                callback.onConnected()
            } else {
                callback.onConnectFailed(result.debugMessage)
            }
        }
    }

    fun consume(context: Context, purchase: Purchase, result: (Boolean, String) -> Unit) {
        client.consumeAsync(purchase.purchaseToken) { consumed, _ ->
            result(consumed.responseCode == BillingClient.BillingResponseCode.OK, consumed.debugMessage)
        }
    }

    fun queryProducts(ids: List<String>, result: (List<ProductDetails>) -> Unit) {
        client.queryProductDetailsAsync(ids) { _, details -> result(details) }
    }

    /**
     * code: 0 paid (with the purchase), 1 canceled, 2 failed. The order number travels in the
     * purchase's obfuscatedAccountId.
     */
    fun purchase(
        activity: Activity,
        productId: String,
        skuType: String,
        orderNo: String,
        result: (code: Int, purchase: Purchase?, msg: String) -> Unit
    ) {
        client.queryProductDetailsAsync(listOf(productId)) { _, details ->
            val product = details.firstOrNull { it.productType == skuType }
            if (product == null) {
                result(2, null, "product $productId ($skuType) unavailable")
                return@queryProductDetailsAsync
            }
            pendingPurchase = result
            val params = BillingFlowParams.newBuilder()
                .setProductDetails(product)
                .setObfuscatedAccountId(orderNo)
                .build()
            val launched = client.launchBillingFlow(activity, params)
            if (launched.responseCode != BillingClient.BillingResponseCode.OK) {
                pendingPurchase = null
                result(2, null, launched.debugMessage)
            }
        }
    }

    /**
     * A pre-registration reward is an owned in-app purchase without an order id. It is consumed so
     * that it is reported once; true when consumed.
     */
    fun checkPreRegistration(result: (Boolean) -> Unit) {
        client.queryPurchasesAsync(BillingClient.ProductType.INAPP) { _, purchases ->
            val reward = purchases.firstOrNull { it.orderId == null }
            if (reward == null) {
                result(false)
            } else {
                client.consumeAsync(reward.purchaseToken) { consumed, _ ->
                    result(consumed.responseCode == BillingClient.BillingResponseCode.OK)
                }
            }
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val callback = pendingPurchase ?: return
        pendingPurchase = null
        val purchase = purchases?.firstOrNull()
        when {
            result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null ->
                callback(0, purchase, result.debugMessage)
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                callback(1, null, result.debugMessage)
            else -> callback(2, null, result.debugMessage)
        }
    }
}
