// Stand-in for the Audience Network SDK's banner view: an empty view of the banner's height; no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        System.out.println("fbads load banner " + placementId + " " + adSize.getHeight());
        setMinimumHeight(adSize.getHeight());
    }
}
