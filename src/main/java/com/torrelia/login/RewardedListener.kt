/*
 * Forwards Audience Network rewarded-video events to the SDK's FbRewardedVideoAdListener after
 * logging each one under the GSMetaAdImpl tag; with a null listener, only the logging happens.
 */
package com.torrelia.login

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.quickgame.android.sdk.listener.FbRewardedVideoAdListener

internal class RewardedListener(
    private val fbListener: FbRewardedVideoAdListener?,
    private val rewardedAd: RewardedVideoAd
) : RewardedVideoAdListener {

    override fun onAdClicked(ad: Ad) {
        Log.d("GSMetaAdImpl", "Rewarded video ad clicked!")
        fbListener?.onAdClicked(ad)
    }

    /**
     * On load, the caller gets the generic onAdLoaded and then onRewardedVideoAdLoaded with the
     * RewardedVideoAd built in FacebookAds, which it needs to show the video.
     */
    override fun onAdLoaded(ad: Ad) {
        Log.d("GSMetaAdImpl", "Rewarded video ad is loaded and ready to be displayed!")
        fbListener?.onAdLoaded(ad)
        fbListener?.onRewardedVideoAdLoaded(rewardedAd)
    }

    /**
     * Here ad is nullable and is passed through as received.
     */
    override fun onError(ad: Ad?, error: AdError) {
        Log.e("GSMetaAdImpl", "Rewarded video ad failed to load: " + error.errorMessage)
        fbListener?.onError(ad, error)

    }

    override fun onLoggingImpression(ad: Ad) {
        Log.d("GSMetaAdImpl", "Rewarded video ad impression logged!")
        fbListener?.onLoggingImpression(ad)

    }

    override fun onRewardedVideoClosed() {
        Log.d("GSMetaAdImpl", "Rewarded video ad closed!")
        fbListener?.onRewardedVideoClosed()

    }

    /**
     * Completion and close arrive as separate events and carry no Ad argument.
     */
    override fun onRewardedVideoCompleted() {
        Log.d("GSMetaAdImpl", "Rewarded video completed!")
        fbListener?.onRewardedVideoCompleted()

    }
}
