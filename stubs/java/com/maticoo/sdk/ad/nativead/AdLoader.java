// Stand-in for the Maticoo ad SDK: loads one native ad for a placement.
package com.maticoo.sdk.ad.nativead;

import android.content.Context;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

import standin.StandIn;

public class AdLoader {
    private final String placementId;
    private final NativeAdOptions options;

    private AdLoader(Builder b) {
        placementId = b.placementId;
        options = b.options;
    }

    public void loadAd() {
        final NativeAdListener l = options == null ? null : options.listener;
        StandIn.load(placementId, new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (StandIn.noFill(placementId)) {
                    l.onAdLoadFailed(placementId, new Error(Error.NO_FILL, "no fill"));
                } else {
                    l.onAdLoadSuccess(placementId, new NativeAd(placementId, l));
                }
            }
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Video options are dropped here, so start-muted takes no effect, unlike in the real SDK.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
