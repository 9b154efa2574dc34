// Stand-in for the Bigo Ads SDK: rewarded ad events.
package sg.bigo.ads.api;

import androidx.annotation.NonNull;

public interface RewardAdInteractionListener {
    void onAdError(@NonNull AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    void onAdRewarded();
}
