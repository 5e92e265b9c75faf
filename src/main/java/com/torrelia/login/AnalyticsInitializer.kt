/*
 * Starts the Adjust and AppsFlyer trackers from the SDK config held by GameConfigHolder, each only
 * when its token or dev key is non-empty. Each method reads the config afresh, so the config must
 * be loaded before either runs.
 */
package com.torrelia.login

import android.content.Context
import android.text.TextUtils

internal object AnalyticsInitializer {
    fun initAdjust(context: Context) {
        val adjustToken = GameConfigHolder
            .getSdkConfig().productConfig.evtTool?.adjustConfig?.appToken ?: ""
        val adjustConfig = GameConfigHolder.getSdkConfig().productConfig.evtTool?.adjustConfig
        // Debug mode is on unless an Adjust config exists and is marked production: a missing
        // config or production=false gives true, and production=true gives false.
        val adjustIsDebug = !(adjustConfig != null
            && adjustConfig.production)

        if (!TextUtils.isEmpty(adjustToken)) {
            AdjustTracker.getInstance().init(
                context, adjustToken, adjustIsDebug
            )
        }
    }

    fun initAppsFlyerAndHelp(context: Context) {
        val afToken = GameConfigHolder
            .getSdkConfig().productConfig.evtTool?.afConfig?.devKey ?: ""
        val afConfig = GameConfigHolder.getSdkConfig().productConfig.evtTool?.afConfig
        // Same rule as Adjust: only a present config with production=true turns debug off.
        val afIsDebug = !(afConfig != null
            && afConfig.production)

        if (!TextUtils.isEmpty(afToken)) {
            AppsFlyerTracker.getInstance().init(
                context, afToken, afIsDebug
            )
        }


        val aiHelpKey = GameConfigHolder
            .getSdkConfig().productConfig.evtTool?.aihelpConfig?.appkey ?: ""
        val aiAppId = GameConfigHolder
            .getSdkConfig().productConfig.evtTool?.aihelpConfig?.appid ?: ""
        val aiHelpDomain = GameConfigHolder
            .getSdkConfig().productConfig.evtTool?.aihelpConfig?.domain ?: ""

        if (!TextUtils.isEmpty(aiHelpKey)) {
            // AIHelp config is read but not used here
        }
    }
}
