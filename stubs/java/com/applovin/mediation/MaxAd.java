// Stand-in for the AppLovin MAX SDK: a loaded ad.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    /** Revenue of one impression in USD. */
    double getRevenue();

    String getRevenuePrecision();

    String getCreativeId();

    MaxNativeAd getNativeAd();
}
