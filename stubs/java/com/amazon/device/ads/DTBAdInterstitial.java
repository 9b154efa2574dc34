// Stand-in for Amazon APS: an interstitial fetched by the bid info of a won bid.
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

import standin.StandIn;

public class DTBAdInterstitial {
    private final DTBAdInterstitialListener listener;
    private final View view;
    private boolean loaded;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.listener = listener;
        this.view = new View(context);
    }

    /** Loads with the bid info; an empty bid info fails. */
    public void fetchAd(final String bidInfo) {
        StandIn.load(bidInfo, new Runnable() {
            @Override
            public void run() {
                loaded = bidInfo != null && !bidInfo.isEmpty();
                if (listener == null) return;
                if (loaded) listener.onAdLoaded(view);
                else listener.onAdFailed(view);
            }
        });
    }

    /** Open and impression, then the close after closeAfterMs; onAdFailed when it cannot show. */
    public void show() {
        final boolean ok = loaded && !StandIn.failToShow;
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!ok) {
                    listener.onAdFailed(view);
                    return;
                }
                listener.onAdOpen(view);
                listener.onImpressionFired(view);
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClosed(view);
                    }
                }, StandIn.closeAfterMs);
            }
        }, 0);
    }
}
