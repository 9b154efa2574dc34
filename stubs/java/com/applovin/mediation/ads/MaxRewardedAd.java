// Stand-in for the AppLovin MAX SDK: a rewarded ad (one instance per ad unit id).
package com.applovin.mediation.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import com.applovin.impl.mediation.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

public class MaxRewardedAd {
    private final MaxFullscreenAdImpl impl;

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        impl = new MaxFullscreenAdImpl(adUnitId, MaxAdFormat.REWARDED);
    }

    /** One instance per ad unit id. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            // The activity is dropped here, while the SDK uses it to show the rewarded ad.
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) { impl.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { impl.revenueListener = listener; }

    public void setAdReviewListener(MaxAdReviewListener listener) { impl.reviewListener = listener; }

    public void setLocalExtraParameter(String key, Object value) { impl.localExtraParameters.put(key, value); }

    public Object getLocalExtraParameter(String key) { return impl.localExtraParameters.get(key); }

    public void loadAd() { impl.loadAd(); }

    public boolean isReady() { return impl.isReady(); }

    public void showAd() { impl.showAd(); }

    public void destroy() { impl.destroy(); }
}
