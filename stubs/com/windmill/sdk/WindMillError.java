// Stand-in for ToBid (com.windmill.sdk) WindMillError: a load or play error.
package com.windmill.sdk;

public class WindMillError {

    /** 无广告填充 */
    public static final int NO_FILL = 600100;

    private final int errorCode;
    private final String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
