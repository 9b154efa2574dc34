// Stand-in for the FiveAd SDK (interstitial).
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdInterstitial extends FiveAdFullScreen {
    private FiveAdInterstitialEventListener listener;

    /**
     * The activity is ignored here; the real interstitial uses it to show the ad.
     */
    public FiveAdInterstitial(Activity activity, String slotId) {
        super(slotId);
    }

    public void setEventListener(FiveAdInterstitialEventListener listener) {
        this.listener = listener;
    }

    @Override
    void fire(Event event) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case OPEN: listener.onFullScreenOpen(this); break;
            case IMPRESSION: listener.onImpression(this); break;
            case PLAY: listener.onPlay(this); break;
            case VIEW_THROUGH: listener.onViewThrough(this); break;
            case CLOSE: listener.onFullScreenClose(this); break;
            default: break;
        }
    }

    @Override
    void viewError(FiveAdErrorCode code) {
        if (listener != null) {
            listener.onViewError(this, code);
        }
    }
}
