// Stand-in for the Maticoo ad SDK: its error.
package com.maticoo.sdk.ad.utils.error;

public class Error {
    public static final int NO_FILL = 1001;
    public static final int NOT_READY = 1002;
    public static final int SHOW_FAILED = 1003;

    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
