// Stand-in for the Maticoo ad SDK: options of a native ad load (only the listener matters here).
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

public class NativeAdOptions {
    final NativeAdListener listener;

    private NativeAdOptions(NativeAdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private NativeAdListener listener;

        /** The bid id of an S2S bid. */
        public Builder setRequestId(String requestId) {
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            return this;
        }

        public Builder setRequiredElements(List<String> requiredElements) {
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(listener);
        }
    }
}
