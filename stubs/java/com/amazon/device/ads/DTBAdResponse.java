// Stand-in for Amazon APS: a bid answer. Its price point comes from the static pricePoint, so the
// app's price point table decides the price.
package com.amazon.device.ads;

import java.util.UUID;

public class DTBAdResponse {
    /** The price point every stand-in bid answers with. */
    public static volatile String pricePoint = "pp1";

    final String pricePointValue;
    final String bidInfo;
    private final String crid;

    DTBAdResponse(DTBAdSize size) {
        this.pricePointValue = pricePoint;
        this.crid = "aps-crid-" + size.getSlotUUID();
        this.bidInfo = "aps-bid-" + size.getSlotUUID() + "-" + UUID.randomUUID();
    }

    public String getCrid() {
        return crid;
    }
}
