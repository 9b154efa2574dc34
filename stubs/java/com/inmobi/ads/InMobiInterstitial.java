// Stand-in for the InMobi SDK: interstitial, served as a rewarded ad. Placement ids <= 0 count as
// empty. Shows, then after StandIn.closeAfterMs unlocks rewards (unless StandIn.skipped) and
// dismisses; fails to display when StandIn.failToShow.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandIn;

public class InMobiInterstitial {
    private final String placement;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo info;
    private boolean ready;

    /**
     * The context is ignored here; the real SDK needs it.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placement = placementId > 0 ? String.valueOf(placementId) : "";
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        StandIn.load(placement, new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (StandIn.noFill(placement)) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("No fill"));
                    return;
                }
                info = new AdMetaInfo(UUID.randomUUID().toString());
                ready = true;
                listener.onAdLoadSucceeded(InMobiInterstitial.this, info);
            }
        });
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                final InMobiInterstitial ad = InMobiInterstitial.this;
                if (!wasReady || StandIn.failToShow) {
                    listener.onAdDisplayFailed(ad);
                    return;
                }
                listener.onAdWillDisplay(ad);
                listener.onAdDisplayed(ad, info);
                // Dismissal comes on its own after StandIn.closeAfterMs, and onAdClicked and
                // onUserLeftApplication never fire; the real ad closes when the user does.
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!StandIn.skipped) {
                            Map<Object, Object> rewards = new HashMap<>();
                            rewards.put("reward", 1);
                            listener.onRewardsUnlocked(ad, rewards);
                        }
                        listener.onAdDismissed(ad);
                    }
                }, StandIn.closeAfterMs);
            }
        }, 0);
    }
}
