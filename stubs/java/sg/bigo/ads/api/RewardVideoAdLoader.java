// Stand-in for the Bigo Ads SDK: loads a rewarded video, or answers no fill for an empty slot id
// or StandIn.noFill.
package sg.bigo.ads.api;

import standin.StandIn;

public class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Bigo SDK, nothing goes over the network; the answer is built here after
     * StandIn.loadMs.
     */
    public void loadAd(RewardVideoAdRequest request) {
        final String slotId = request.slotId;
        StandIn.load(slotId, new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (StandIn.noFill(slotId)) {
                    listener.onError(new AdError(1003, "No fill"));
                } else {
                    listener.onAdLoaded(new RewardVideoAd(slotId, new AdBid(StandIn.price)));
                }
            }
        });
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
