/*
 * Keeps purchase records for orders in the "QG_Purchase" preferences store and drives their
 * consumption. savePurchase stores a purchase's JSON under its order id. consumePurchase later
 * rebuilds the Purchase from that JSON and the stored public key, connects a BillingClientHelper
 * and consumes it. A successful consume deletes the stored JSON through removePurchase; any
 * failure adds the order id to the "finish_order" set that isOrderFinished reads. Without a prior
 * savePurchase for the same id, consumePurchase only marks the order finished.
 */
package com.torrelia.login

import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.Purchase
import com.quickgame.android.sdk.SdkManager

object PurchaseHelper {

    // Records the order id in the set of finished orders, if not already there.
    private fun saveFinishOrder(orderId: String) {
        // Passes an empty LinkedHashSet as the default value for the "finish_order" set.
        val finishOrderId = AgreementPreferences.getValue(
            SdkManager.getInstance().context,
            "QG_Purchase",
            "finish_order",
            LinkedHashSet<String>()
        )
        if (finishOrderId.contains(orderId).not()) {
            finishOrderId.add(orderId)
            val recordToLog = finishOrderId.toTypedArray().contentToString()
            Log.d("GSSingleHelper", "recordFinishOrderId $recordToLog")
            AgreementPreferences.putStringSet(
                SdkManager.getInstance().context,
                "QG_Purchase",
                "finish_order",
                finishOrderId
            )
        }
    }

    /**
     * Returns null when no JSON is stored for the id, when no public key is available, or when
     * building the Purchase throws.
     */
    private fun loadPurchase(orderId: String): Purchase? {
        var spPurchase = AgreementPreferences.getValue(
            SdkManager.getInstance().context, "QG_Purchase", orderId, ""
        )
        // An empty in-memory key is filled from the persisted "public_key" entry before the check
        // below.
        if (TextUtils.isEmpty(BillingConfig.publicKey)) {
            BillingConfig.publicKey = AgreementPreferences.getValue(
                SdkManager.getInstance().context,
                "QG_Purchase",
                "public_key",
                ""
            )
        }
        if (!TextUtils.isEmpty(spPurchase) && !TextUtils.isEmpty(BillingConfig.publicKey)) {
            try {
                Log.d("GSSingleHelper", "sp have purchase $spPurchase")
                Log.d("GSSingleHelper", "have pubKey ${BillingConfig.publicKey}")
                return Purchase(spPurchase, BillingConfig.publicKey)
            } catch (ex: Exception) {
                Log.e("GSSingleHelper", "new purchase ex:${ex.message}")
            }
        }
        return null
    }

    fun removePurchase(orderId: String?) {
        if (!TextUtils.isEmpty(orderId)) {
            Log.d("GSSingleHelper", "rm purchase $orderId")
            // Deletes only the JSON entry keyed by the order id; the finish_order set is left
            // unchanged.
            AgreementPreferences.removeValue(SdkManager.getInstance().context, "QG_Purchase", orderId)
        }
    }

    // Consumes the stored purchase of the order; on any failure the order is recorded as finished.
    fun consumePurchase(qkOrderId: String) {
        val purchase = loadPurchase(qkOrderId)
        if (purchase != null) {
            // A new helper is created per call; the consume runs only inside onConnected, after
            // the connection is up.
            var billingClientHelper =
                BillingClientHelper()
            billingClientHelper.connect(
                SdkManager.getInstance().context,
                object : BillingClientHelper.BillingCallback {
                    override fun onConnected() {
                        billingClientHelper.consume(
                            SdkManager.getInstance().context,
                            purchase
                        ) { success, msg ->
                            if (success) {
                                Log.d("GSSingleHelper", "consume success ")
                                // With the stored JSON gone, a later call for this id finds no
                                // purchase and records the order as finished.
                                removePurchase(qkOrderId)
                            } else {
                                Log.d("GSSingleHelper", "consume failed $msg")
                                saveFinishOrder(qkOrderId)
                            }
                        }
                    }

                    override fun onConnectFailed(msg: String) {
                        Log.w("GSSingleHelper", "connect failed $msg")
                        saveFinishOrder(qkOrderId)
                    }
                }
            )
        } else {
            saveFinishOrder(qkOrderId)
        }
    }

    fun savePurchase(qkOrderId: String, purchaseJson: String) {
        // An empty order id stores nothing; the JSON itself is not checked here.
        if (!TextUtils.isEmpty(qkOrderId)) {
            Log.d("GSSingleHelper", "save purchase $purchaseJson")
            AgreementPreferences.putValue(SdkManager.getInstance().context, "QG_Purchase", qkOrderId, purchaseJson)
        }
    }

    fun isOrderFinished(qkOrderId: String): Boolean {
        val recordArray = AgreementPreferences.getValue(
            SdkManager.getInstance().context,
            "QG_Purchase",
            "finish_order",
            emptySet<String>()
        )
        Log.d("GSSingleHelper", "orderIsFinish ${recordArray.toTypedArray().contentToString()}")
        // Returns false for any id missing from the set, including when the set was never written
        // and the empty default is used.
        return recordArray.contains(qkOrderId)
    }
}
