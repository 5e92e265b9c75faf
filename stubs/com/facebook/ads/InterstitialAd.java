// Stand-in for the Audience Network SDK's interstitial ad: every load with a placement id fills; no network.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private boolean loaded;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * Callbacks here fire before loadAd or show returns; the Audience Network SDK reports a load
     * later, and dismissal only when the user closes the ad.
     */
    public void loadAd(LoadConfig config) {
        System.out.println("fbads load interstitial " + placementId);
        listener = config.listener;
        if (placementId == null || placementId.isEmpty()) {
            listener.onError(this, new AdError("empty placement id"));
            return;
        }
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean show() {
        System.out.println("fbads show interstitial " + placementId);
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public static class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static class LoadConfig {
        private final InterstitialAdListener listener;

        LoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
