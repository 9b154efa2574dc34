// Stand-in for the FiveAd SDK (rewarded video).
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdVideoReward extends FiveAdFullScreen {
    private FiveAdVideoRewardEventListener listener;

    /**
     * The activity is ignored here; the real rewarded video uses it to show the ad.
     */
    public FiveAdVideoReward(Activity activity, String slotId) {
        super(slotId);
    }

    public void setEventListener(FiveAdVideoRewardEventListener listener) {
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
            case REWARD: listener.onReward(this); break;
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
