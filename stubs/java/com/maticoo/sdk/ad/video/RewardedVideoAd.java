// Stand-in for the Maticoo ad SDK: rewarded videos, kept per placement id.
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

public final class RewardedVideoAd {
    private static final Map<String, RewardedVideoListener> LISTENERS = new HashMap<>();
    private static final Set<String> READY = new HashSet<>();

    private RewardedVideoAd() {}

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        LISTENERS.put(placementId, listener);
    }

    public static void loadAd(final String placementId) {
        StandIn.load(placementId, new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = LISTENERS.get(placementId);
                if (StandIn.noFill(placementId)) {
                    if (l != null) l.onRewardedVideoAdLoadFailed(placementId, new Error(Error.NO_FILL, "no fill"));
                    return;
                }
                READY.add(placementId);
                if (l != null) l.onRewardedVideoAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    public static void showAd(final String placementId) {
        final boolean ready = READY.remove(placementId);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = LISTENERS.get(placementId);
                if (l == null) return;
                if (!ready || StandIn.failToShow) {
                    l.onRewardedVideoAdShowFailed(placementId, new Error(Error.SHOW_FAILED, ready ? "show failed" : "not ready"));
                    return;
                }
                l.onRewardedVideoAdShowed(placementId);
                l.onRewardedVideoAdStarted(placementId);
                // Completion, reward and close come on their own after StandIn.closeAfterMs, and
                // onRewardedVideoAdClicked never fires; a real video ends when played and closed
                // by the user.
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        RewardedVideoListener c = LISTENERS.get(placementId);
                        if (c == null) return;
                        if (!StandIn.skipped) {
                            c.onRewardedVideoAdCompleted(placementId);
                            c.onRewardedVideoAdRewarded(placementId);
                        }
                        c.onRewardedVideoAdClosed(placementId);
                    }
                }, StandIn.closeAfterMs);
            }
        }, 0);
    }

    public static void destroy(String placementId) {
        LISTENERS.remove(placementId);
        READY.remove(placementId);
    }
}
