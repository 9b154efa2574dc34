// Stand-in for Amazon APS: reads a bid answer.
package com.amazon.device.ads;

public final class SDKUtilities {
    private SDKUtilities() {}

    public static String getPricePoint(DTBAdResponse response) {
        return response == null ? "" : response.pricePointValue;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response == null ? "" : response.bidInfo;
    }
}
