/*
 * Wraps Meta Audience Network: initialize starts the network once its classes are present, and
 * each load method builds an ad for a placement id and starts loading it. Rewarded and
 * interstitial loads route events through RewardedListener or InterstitialListener, which forward
 * them to the caller's optional SDK listener.
 */
package com.torrelia.login

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd
import com.quickgame.android.sdk.listener.FbInterstitialAdListener
import com.quickgame.android.sdk.listener.FbRewardedVideoAdListener

object FacebookAds {

    fun initialize(activity: Activity) {

        // Probes for an Audience Network class by name; if the library is not on the classpath, it
        // logs and returns without initializing.
        try {
            Class.forName("com.facebook.ads.RewardedVideoAd")
        } catch (e: ClassNotFoundException) {
            Log.d("GSMetaAdImpl", "no meta ad")
            return
        }
        AudienceNetworkAds.initialize(activity.applicationContext)
    }

    fun loadRewardedVideoAd(activity: Activity, placementId:String, listener: FbRewardedVideoAdListener?) {
        val rewardedAd = RewardedVideoAd(activity, placementId)
        // The wrapper keeps a reference to rewardedAd so it can hand the loaded ad back to the
        // caller through onRewardedVideoAdLoaded.
        val adListener = RewardedListener(listener, rewardedAd)

        val loadAdConfig = rewardedAd.buildLoadAdConfig().withAdListener(adListener).build()
        rewardedAd.loadAd(loadAdConfig)
    }

    fun loadInterstitialAd(activity: Activity, placementId:String, listener: FbInterstitialAdListener?) {
        val mInterstitialAd = InterstitialAd(activity, placementId)
        val lis = InterstitialListener(listener, mInterstitialAd)

        val loadAdConfig = mInterstitialAd.buildLoadAdConfig().withAdListener(lis).build()
        mInterstitialAd.loadAd(loadAdConfig)
    }

    fun loadBannerAd(activity: Activity, placementId:String, adSize: AdSize, viewGroup :ViewGroup) {
        val adView = AdView(activity, placementId, adSize)

        // The banner is attached to the container before loading starts, so it is already in the
        // layout while its content arrives.
        viewGroup.addView(adView)

        adView.loadAd()
    }
}
