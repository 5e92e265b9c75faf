// Stand-in for the Audience Network SDK's rewarded video listener.
package com.facebook.ads;

public interface RewardedVideoAdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
