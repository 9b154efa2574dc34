// Stand-in for the AppLovin MAX SDK: the assets of a native ad.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    final String title;
    final String body;
    final String advertiser;
    private final float mediaContentAspectRatio;

    MaxNativeAd(String title, String body, String advertiser, float mediaContentAspectRatio) {
        this.title = title;
        this.body = body;
        this.advertiser = advertiser;
        this.mediaContentAspectRatio = mediaContentAspectRatio;
    }

    public float getMediaContentAspectRatio() { return mediaContentAspectRatio; }
}
