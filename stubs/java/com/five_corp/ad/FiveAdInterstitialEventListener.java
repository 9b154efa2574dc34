// Stand-in for the FiveAd SDK (interstitial events).
package com.five_corp.ad;

import androidx.annotation.NonNull;

public interface FiveAdInterstitialEventListener {
    void onViewError(@NonNull FiveAdInterstitial ad, @NonNull FiveAdErrorCode errorCode);

    void onClick(@NonNull FiveAdInterstitial ad);

    void onFullScreenOpen(@NonNull FiveAdInterstitial ad);

    void onFullScreenClose(@NonNull FiveAdInterstitial ad);

    void onImpression(@NonNull FiveAdInterstitial ad);

    void onPlay(@NonNull FiveAdInterstitial ad);

    void onPause(@NonNull FiveAdInterstitial ad);

    void onViewThrough(@NonNull FiveAdInterstitial ad);
}
