// Stand-in for the AppLovin MAX SDK: the error codes the stand-in answers with.
package com.applovin.mediation;

public final class MaxErrorCode {
    public static final int NO_FILL = 204;
    public static final int FULLSCREEN_AD_NOT_READY = -24;
    public static final int AD_DISPLAY_FAILED = -4205;
    public static final int INVALID_AD_UNIT_ID = -5603;

    private MaxErrorCode() {
    }
}
