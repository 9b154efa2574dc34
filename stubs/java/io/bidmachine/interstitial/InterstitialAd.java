// Stand-in for the BidMachine SDK: interstitial loaded from a won auction. Shows, then closes
// itself after StandIn.closeAfterMs (finished unless StandIn.skipped); fails to show when
// StandIn.failToShow.
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.utils.BMError;
import standin.StandIn;

public class InterstitialAd {
    private InterstitialListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean canShow() {
        return loaded && !destroyed;
    }

    public void load(final InterstitialRequest request) {
        StandIn.load(request.placementId, new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (request.destroyed || request.auctionResult == null) {
                    listener.onAdLoadFailed(InterstitialAd.this, new BMError(103, "No fill"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    /**
     * Nothing is displayed, and no click or expiry is reported, unlike the SDK's full-screen ad.
     */
    public void show() {
        final boolean could = canShow();
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (!could || StandIn.failToShow) {
                    listener.onAdShowFailed(InterstitialAd.this, new BMError(108, could ? "Show failed" : "Ad not loaded"));
                    return;
                }
                listener.onAdImpression(InterstitialAd.this);
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) listener.onAdClosed(InterstitialAd.this, !StandIn.skipped);
                    }
                }, StandIn.closeAfterMs);
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
    }
}
