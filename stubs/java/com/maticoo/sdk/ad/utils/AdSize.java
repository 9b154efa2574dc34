// Stand-in for the Maticoo ad SDK: an ad size in dp.
package com.maticoo.sdk.ad.utils;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
