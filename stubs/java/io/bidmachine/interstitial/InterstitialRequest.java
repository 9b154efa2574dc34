// Stand-in for the BidMachine SDK: an interstitial auction. Answers an eCPM (USD) from
// StandIn.price, or fails for an empty placement id or StandIn.noFill. Mediation win/loss notices
// go to the static list notices.
package io.bidmachine.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import io.bidmachine.AdContentType;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;
import standin.StandIn;

public class InterstitialRequest {
    /** Notices sent: "win" or "loss". */
    public static final List<String> notices = Collections.synchronizedList(new ArrayList<String>());

    final String placementId;
    private final AdRequestListener listener;
    AuctionResult auctionResult;
    boolean destroyed;

    public interface AdRequestListener {
        void onRequestSuccess(@NonNull InterstitialRequest request, @NonNull AuctionResult result);

        void onRequestFailed(@NonNull InterstitialRequest request, @NonNull BMError error);

        /**
         * Never called by this stub, unlike the SDK, which reports an auction result that has
         * expired.
         */
        void onRequestExpired(@NonNull InterstitialRequest request);
    }

    private InterstitialRequest(String placementId, AdRequestListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void request(Context context) {
        StandIn.load(placementId, new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (StandIn.noFill(placementId)) {
                    if (listener != null) listener.onRequestFailed(InterstitialRequest.this, new BMError(103, "No fill"));
                    return;
                }
                auctionResult = new AuctionResult(StandIn.price, UUID.randomUUID().toString());
                if (listener != null) listener.onRequestSuccess(InterstitialRequest.this, auctionResult);
            }
        });
    }

    /**
     * Only recorded in notices here; the SDK reports the outcome to its servers.
     */
    public void notifyMediationWin() {
        notices.add("win");
    }

    public void notifyMediationLoss() {
        notices.add("loss");
    }

    public void destroy() {
        destroyed = true;
    }

    public static class Builder {
        private String placementId;
        private AdRequestListener listener;

        /**
         * The content type is ignored here; the SDK uses it to choose what kind of ad to request.
         */
        public Builder setAdContentType(AdContentType type) {
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialRequest build() {
            return new InterstitialRequest(placementId, listener);
        }
    }
}
