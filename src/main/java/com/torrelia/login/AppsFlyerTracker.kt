/*
 * Starts AppsFlyer and logs events through the library's own singleton; this class keeps no state.
 */
package com.torrelia.login

import android.content.Context
import com.appsflyer.AppsFlyerLib

/**
 * AppsFlyer events; started by AnalyticsInitializer with the product's dev key.
 */
class AppsFlyerTracker private constructor() {

    fun init(context: Context, devKey: String, isDebug: Boolean) {
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.setDebugLog(isDebug)
        // A null conversion listener is passed, so no attribution data comes back here.
        appsFlyer.init(devKey, null, context)
        appsFlyer.start(context)
    }

    fun logEvent(context: Context, name: String, values: Map<String, Any?>?) {
        AppsFlyerLib.getInstance().logEvent(context, name, values)
    }

    /**
     * Returns the id AppsFlyer assigns to this install.
     */
    fun getId(context: Context): String = AppsFlyerLib.getInstance().getAppsFlyerUID(context)

    companion object {
        private val instance = AppsFlyerTracker()

        fun getInstance(): AppsFlyerTracker = instance
    }
}
