// Stand-in for the Mintegral SDK: banner size (type, width, height).
package com.mbridge.msdk.out;

public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
