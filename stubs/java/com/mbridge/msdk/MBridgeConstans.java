// Stand-in for the Mintegral SDK: switch constants.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final int IS_SWITCH_ON = 1;
    public static final int IS_SWITCH_OFF = 0;
}
