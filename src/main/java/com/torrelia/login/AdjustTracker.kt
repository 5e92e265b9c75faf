/*
 * Starts the Adjust SDK and sends it events and ad revenue through one shared instance. init
 * configures the SDK, and the track calls build an Adjust object from their arguments and hand it
 * straight to Adjust.
 */
package com.torrelia.login

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent

/**
 * Adjust events and ad revenue; started by AnalyticsInitializer with the product's app token.
 */
class AdjustTracker private constructor() {

    fun init(context: Context, appToken: String, isDebug: Boolean) {
        // isDebug selects the sandbox environment; otherwise production is used.
        val environment = if (isDebug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        Adjust.initSdk(AdjustConfig(context, appToken, environment))
    }

    fun trackEvent(token: String, transactionId: String?, revenue: Double?, currency: String?, params: Map<String, String>?) {
        val event = AdjustEvent(token)
        // Revenue and transaction id are set only when given; currency is passed only together
        // with revenue.
        if (revenue != null) {
            event.setRevenue(revenue, currency)
        }
        if (transactionId != null) {
            event.setTransactionId(transactionId)
        }
        // Each entry of params becomes a callback parameter; null params adds none.
        params?.forEach { (key, value) -> event.addCallbackParameter(key, value) }
        Adjust.trackEvent(event)
    }

    fun trackAdRevenue(
        source: String, revenue: Double, currency: String, impressions: Int, network: String?,
        unit: String?, placement: String?, params: Map<String, String>?
    ) {
        // Unlike trackEvent, revenue, currency and impression count are always set, while network,
        // unit and placement are passed as given, null included.
        val adRevenue = AdjustAdRevenue(source)
        adRevenue.setRevenue(revenue, currency)
        adRevenue.setAdImpressionsCount(impressions)
        adRevenue.setAdRevenueNetwork(network)
        adRevenue.setAdRevenueUnit(unit)
        adRevenue.setAdRevenuePlacement(placement)
        params?.forEach { (key, value) -> adRevenue.addCallbackParameter(key, value) }
        Adjust.trackAdRevenue(adRevenue)
    }

    companion object {
        private val instance = AdjustTracker()

        fun getInstance(): AdjustTracker = instance
    }
}
