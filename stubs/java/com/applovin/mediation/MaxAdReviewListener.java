// Stand-in for the AppLovin MAX SDK: creative id of a shown ad.
package com.applovin.mediation;

import androidx.annotation.NonNull;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad);
}
