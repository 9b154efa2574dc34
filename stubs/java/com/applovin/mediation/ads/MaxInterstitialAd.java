// Stand-in for the AppLovin MAX SDK: an interstitial ad.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

public class MaxInterstitialAd {
    private final MaxFullscreenAdImpl impl;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        // The activity is dropped in this stub, while the SDK keeps it as the activity the ad is
        // shown on.
        impl = new MaxFullscreenAdImpl(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) { impl.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { impl.revenueListener = listener; }

    public void setAdReviewListener(MaxAdReviewListener listener) { impl.reviewListener = listener; }

    public void setLocalExtraParameter(String key, Object value) { impl.localExtraParameters.put(key, value); }

    public Object getLocalExtraParameter(String key) { return impl.localExtraParameters.get(key); }

    public void loadAd() { impl.loadAd(); }

    public boolean isReady() { return impl.isReady(); }

    public void showAd() { impl.showAd(); }

    public void destroy() { impl.destroy(); }
}
