// Stand-in for the Mintegral SDK: interstitial video. Shows, then closes itself after
// StandIn.closeAfterMs (complete unless StandIn.skipped), or fails to show when StandIn.failToShow.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

import standin.StandIn;

public class MBInterstitialVideoHandler {
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;
    private String requestId;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void load() {
        final String unitId = ids.getUnitId();
        StandIn.load(unitId, new Runnable() {
            @Override
            public void run() {
                if (StandIn.noFill(unitId)) {
                    ready = false;
                    if (listener != null) listener.onVideoLoadFail(ids, "EXCEPTION_RETURN_EMPTY");
                    return;
                }
                requestId = UUID.randomUUID().toString();
                ready = true;
                if (listener != null) listener.onLoadSuccess(ids);
                if (listener != null) listener.onVideoLoadSuccess(ids);
            }
        });
    }

    /**
     * Nothing appears on screen in this stub, unlike the SDK, which plays a full-screen video;
     * only the listener calls are posted on a timer.
     */
    public void show() {
        final boolean wasReady = ready;
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!wasReady || StandIn.failToShow) {
                    if (listener != null) listener.onShowFail(ids, wasReady ? "show failed" : "ad is not ready");
                    return;
                }
                if (listener != null) listener.onAdShow(ids);
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean complete = !StandIn.skipped;
                        if (complete && listener != null) listener.onVideoComplete(ids);
                        if (listener != null) listener.onAdClose(ids, new RewardInfo(complete));
                    }
                }, StandIn.closeAfterMs);
            }
        }, 0);
    }
}
