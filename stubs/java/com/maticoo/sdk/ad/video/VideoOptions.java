// Stand-in for the Maticoo ad SDK: video options of a native ad.
package com.maticoo.sdk.ad.video;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
