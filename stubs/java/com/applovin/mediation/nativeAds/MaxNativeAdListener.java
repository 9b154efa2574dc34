// Stand-in for the AppLovin MAX SDK: native ad events.
package com.applovin.mediation.nativeAds;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdListener {
    public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, @NonNull MaxAd ad) {
    }

    public void onNativeAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
    }

    public void onNativeAdClicked(@NonNull MaxAd ad) {
    }

    public void onNativeAdExpired(@NonNull MaxAd ad) {
    }
}
