// Stand-in for the FiveAd SDK (error codes; the numbers are the stand-in's own).
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_FILL(1), INVALID_STATE(2), PLAYER_ERROR(3);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
