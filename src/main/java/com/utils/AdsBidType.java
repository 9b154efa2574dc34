package com.utils;

/**
 * How a platform of an adz is bought: waterfall, client-side bidding or server-side bidding.
 */
public class AdsBidType {
    public static final int WTF = 0;
    public static final int C2S = 1;
    public static final int S2S = 2;
}
