package com.torrelia.login

/**
 * The store's public key, kept in memory; PurchaseHelper fills it from the "QG_Purchase" store when empty.
 */
object BillingConfig {
    var publicKey: String = ""
}
