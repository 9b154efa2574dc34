// Stand-in for the Maticoo ad SDK: interstitials, kept per placement id.
package com.maticoo.sdk.ad.interstitial;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

public final class InterstitialAd {
    private static final Map<String, InterstitialAdListener> LISTENERS = new HashMap<>();
    private static final Set<String> READY = new HashSet<>();

    private InterstitialAd() {}

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        LISTENERS.put(placementId, listener);
    }

    public static void loadAd(final String placementId, String requestId) {
        StandIn.load(placementId, new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = LISTENERS.get(placementId);
                if (StandIn.noFill(placementId)) {
                    if (l != null) l.onAdLoadFailed(placementId, new Error(Error.NO_FILL, "no fill"));
                    return;
                }
                READY.add(placementId);
                if (l != null) l.onAdLoadSuccess(placementId);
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
                InterstitialAdListener l = LISTENERS.get(placementId);
                if (l == null) return;
                if (!ready || StandIn.failToShow) {
                    l.onAdDisplayFailed(placementId, new Error(Error.SHOW_FAILED, ready ? "show failed" : "not ready"));
                    return;
                }
                l.onAdDisplayed(placementId);
                // Closing happens on its own after StandIn.closeAfterMs and onAdClicked never
                // fires; a real ad closes when the user dismisses it.
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAdListener c = LISTENERS.get(placementId);
                        if (c != null) c.onAdClosed(placementId);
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
