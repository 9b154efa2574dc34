// Stand-in for Amazon APS: a bid request for one slot (the first size set).
package com.amazon.device.ads;

import standin.StandIn;

public class DTBAdRequest {
    private DTBAdSize size;

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        // Only the first size is kept in this stub, while APS sends every size set.
        size = sizes == null || sizes.length == 0 ? null : sizes[0];
    }

    public void loadAd(final DTBAdCallback callback) {
        final String slot = size == null ? null : size.getSlotUUID();
        StandIn.load(slot, new Runnable() {
            @Override
            public void run() {
                if (StandIn.noFill(slot)) {
                    callback.onFailure(new AdError("no fill"));
                } else {
                    callback.onSuccess(new DTBAdResponse(size));
                }
            }
        });
    }
}
