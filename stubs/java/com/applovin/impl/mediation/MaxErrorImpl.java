// Stand-in for the AppLovin MAX SDK: an error with a code and a message.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;

import standin.StandIn;

public class MaxErrorImpl implements MaxError {
    private final int code;
    private final String message;

    public MaxErrorImpl(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The load error for a unit id, or null when the unit fills. */
    public static MaxError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new MaxErrorImpl(MaxErrorCode.INVALID_AD_UNIT_ID, "Invalid ad unit id");
        }
        return StandIn.noFill(adUnitId) ? new MaxErrorImpl(MaxErrorCode.NO_FILL, "No Fill") : null;
    }

    @Override
    public int getCode() { return code; }

    @Override
    public String getMessage() { return message; }

    @Override
    public String toString() { return "MaxError{code=" + code + ", message=" + message + "}"; }
}
