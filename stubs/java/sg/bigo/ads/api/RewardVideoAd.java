// Stand-in for the Bigo Ads SDK: a rewarded video. Shows, then after StandIn.closeAfterMs rewards
// (unless StandIn.skipped) and closes; answers onAdError when StandIn.failToShow.
package sg.bigo.ads.api;

import android.app.Activity;

import java.util.UUID;

import standin.StandIn;

public class RewardVideoAd implements Ad {
    private final AdBid bid;
    private final String creativeId = UUID.randomUUID().toString();
    private RewardAdInteractionListener listener;
    private boolean destroyed;
    private boolean shown;

    RewardVideoAd(String slotId, AdBid bid) {
        this.bid = bid;
    }

    @Override
    public AdBid getBid() {
        return bid;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public boolean isExpired() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is drawn, unlike the Bigo SDK, which puts a full-screen
     * ad on screen; only the callbacks run, posted on the main looper.
     */
    public void show(Activity activity) {
        final boolean again = shown;
        shown = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (again || destroyed || StandIn.failToShow) {
                    listener.onAdError(new AdError(2001, again ? "Ad already shown" : "Show failed"));
                    return;
                }
                listener.onAdOpened();
                if (listener != null) listener.onAdImpression();
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!StandIn.skipped && listener != null) listener.onAdRewarded();
                        if (listener != null) listener.onAdClosed();
                    }
                }, StandIn.closeAfterMs);
            }
        }, 0);
    }
}
