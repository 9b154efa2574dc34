// Stand-in for the FiveAd SDK: shared load/show of the full-screen formats (not part of the SDK's API).
package com.five_corp.ad;

import standin.StandIn;

/**
 * Shows here play out with no user: OPEN, IMPRESSION and PLAY at once, then after
 * StandIn.closeAfterMs VIEW_THROUGH and REWARD unless StandIn.skipped, then CLOSE. The SDK instead
 * waits for the user to close the ad, and clicks never fire in this stub.
 */
abstract class FiveAdFullScreen implements FiveAdInterface {
    enum Event { OPEN, IMPRESSION, PLAY, VIEW_THROUGH, REWARD, CLOSE }

    private final String slotId;
    private FiveAdLoadListener loadListener;
    private boolean loaded;
    private boolean shown;

    FiveAdFullScreen(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getCreativeId() {
        return loaded ? "standin-" + slotId : null;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void loadAdAsync() {
        StandIn.load(slotId, () -> {
            if (!FiveAd.isInitialized()) {
                loadError(FiveAdErrorCode.INVALID_STATE);
            } else if (StandIn.noFill(slotId)) {
                loadError(FiveAdErrorCode.NO_FILL);
            } else {
                loaded = true;
                if (loadListener != null) {
                    loadListener.onFiveAdLoad(this);
                }
            }
        });
    }

    private void loadError(FiveAdErrorCode code) {
        if (loadListener != null) {
            loadListener.onFiveAdLoadError(this, code);
        }
    }

    public boolean showAd() {
        final boolean ok = loaded && !shown && !StandIn.failToShow;
        final FiveAdErrorCode code = loaded && !shown ? FiveAdErrorCode.PLAYER_ERROR : FiveAdErrorCode.INVALID_STATE;
        shown = true;
        StandIn.post(() -> {
            if (!ok) {
                viewError(code);
                return;
            }
            fire(Event.OPEN);
            fire(Event.IMPRESSION);
            fire(Event.PLAY);
            final boolean skipped = StandIn.skipped;
            StandIn.post(() -> {
                if (!skipped) {
                    fire(Event.VIEW_THROUGH);
                    fire(Event.REWARD);
                }
                fire(Event.CLOSE);
            }, StandIn.closeAfterMs);
        }, 0);
        return ok;
    }

    /** Sends one show event to the format's listener, if any. */
    abstract void fire(Event event);

    abstract void viewError(FiveAdErrorCode code);
}
