// Stand-in for the Mintegral SDK: runs a bid; answers an eCPM (USD) from StandIn.price and a token.
package com.mbridge.msdk.mbbid.out;

import java.util.UUID;

import standin.StandIn;

public class BidManager {
    private final BannerBidRequestParams params;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        final String unitId = params.unitId;
        StandIn.load(unitId, new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (StandIn.noFill(unitId)) {
                    listener.onFailed("no bid");
                    return;
                }
                // Unlike an SDK bid token, this one is only the unit id and a random UUID.
                String token = unitId + ":" + UUID.randomUUID();
                listener.onSuccessed(new BidResponsed(String.valueOf(StandIn.price), token));
            }
        });
    }
}
