/*
 * Tests the rewarded, interstitial and banner loads of the FacebookAds singleton. Each listener is
 * a dynamic proxy that appends the method name to calls and the first argument to ads. The two
 * lists line up, so they show the order of callbacks across loads.
 */
package com.torrelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.quickgame.android.sdk.listener.FbInterstitialAdListener;
import com.quickgame.android.sdk.listener.FbRewardedVideoAdListener;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdsTest {

    /**
     * JUnit makes a new test instance per test, so calls and ads start empty each time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final List<Object> ads = new ArrayList<>();

    /** A caller's listener that records each call and its first argument. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            calls.add(m.getName());
            ads.add(a[0]);
            return null;
        }));
    }

    @Test
    public void rewardedLoadReportsLoadedThenTheAdAndAnErrorWithANullAd() {
        FacebookAds.INSTANCE.loadRewardedVideoAd(activity, "rv1", listener(FbRewardedVideoAdListener.class));
        FacebookAds.INSTANCE.loadRewardedVideoAd(activity, "", listener(FbRewardedVideoAdListener.class));
        // The named placement gives two callbacks and the empty one a single onError.
        assertEquals(Arrays.asList("onAdLoaded", "onRewardedVideoAdLoaded", "onError"), calls);
        // Both success callbacks of one load hand over the same ad object.
        assertSame(ads.get(0), ads.get(1));
        assertNull(ads.get(2));
    }

    @Test
    public void interstitialLoadsLikewiseAndTheBannerIsInTheGivenGroup() {
        FacebookAds.INSTANCE.initialize(activity);
        FacebookAds.INSTANCE.loadInterstitialAd(activity, "in1", listener(FbInterstitialAdListener.class));
        FacebookAds.INSTANCE.loadInterstitialAd(activity, "", listener(FbInterstitialAdListener.class));
        assertEquals(Arrays.asList("onAdLoaded", "onInterstitialAdLoaded", "onError"), calls);
        assertSame(ads.get(0), ads.get(1));
        FrameLayout group = new FrameLayout(activity);
        // The banner is added as the group's first child, carrying the given placement id.
        FacebookAds.INSTANCE.loadBannerAd(activity, "b1", AdSize.BANNER_HEIGHT_50, group);
        assertEquals("b1", ((AdView) group.getChildAt(0)).getPlacementId());
    }
}
