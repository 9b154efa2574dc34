// Stand-in for the AppLovin MAX SDK: the ad every stand-in load answers with.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import standin.StandIn;

public class MaxAdImpl implements MaxAd {
    /** Network name the next loaded ads report (tests may set e.g. "APPLOVIN_EXCHANGE"). */
    public static volatile String networkName = "AppLovin";

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String network;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public MaxAdImpl(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.network = networkName;
        // Per impression, so that it reads as an eCPM of StandIn.price.
        this.revenue = StandIn.price / 1000d;
        this.nativeAd = nativeAd;
    }

    @Override
    public MaxAdFormat getFormat() { return format; }

    @Override
    public String getAdUnitId() { return adUnitId; }

    @Override
    public String getNetworkName() { return network; }

    @Override
    public String getNetworkPlacement() { return adUnitId; }

    @Override
    public double getRevenue() { return revenue; }

    @Override
    public String getRevenuePrecision() { return "exact"; }

    @Override
    public String getCreativeId() { return "creative_" + adUnitId; }

    @Override
    public MaxNativeAd getNativeAd() { return nativeAd; }
}
