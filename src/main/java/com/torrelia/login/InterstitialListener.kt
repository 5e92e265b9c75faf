/*
 * Adapts Audience Network interstitial events to the SDK's FbInterstitialAdListener. Every event
 * is logged under the GSMetaAdImpl tag and then forwarded when a listener was supplied, so a null
 * listener leaves only the logging.
 */
package com.torrelia.login

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.quickgame.android.sdk.listener.FbInterstitialAdListener

internal class InterstitialListener(
    private val fbListener: FbInterstitialAdListener?,
    private val interstitialAd: InterstitialAd
) : InterstitialAdListener {

    override fun onAdClicked(ad: Ad) {
        Log.d("GSMetaAdImpl", "Interstitial ad clicked!")
        fbListener?.onAdClicked(ad)
    }

    /**
     * Sends two callbacks on load: the generic onAdLoaded, then onInterstitialAdLoaded carrying
     * the InterstitialAd created in FacebookAds so the caller can show it.
     */
    override fun onAdLoaded(ad: Ad) {
        Log.d("GSMetaAdImpl", "Interstitial ad is loaded and ready to be displayed!")
        fbListener?.onAdLoaded(ad)
        fbListener?.onInterstitialAdLoaded(interstitialAd)
    }

    override fun onError(ad: Ad, adError: AdError) {
        Log.e("GSMetaAdImpl", "Interstitial ad failed to load: " + adError.errorMessage)
        // Load failures reach the caller only through this forward; nothing here retries.
        fbListener?.onError(ad, adError)
    }

    override fun onInterstitialDismissed(ad: Ad) {
        Log.e("GSMetaAdImpl", "Interstitial ad dismissed.")
        fbListener?.onInterstitialDismissed(ad)
    }

    override fun onInterstitialDisplayed(ad: Ad) {
        Log.e("GSMetaAdImpl", "Interstitial ad displayed.")
        fbListener?.onInterstitialDisplayed(ad)
    }

    override fun onLoggingImpression(ad: Ad) {
        Log.d("GSMetaAdImpl", "Interstitial ad impression logged!")
        fbListener?.onLoggingImpression(ad)
    }

}
