/*
 * Pairs a numeric error code with a message. The shared constants cover local failures: 4xxxx
 * codes for missing input, 5xxxx codes for ad state, material or rendering problems, and -1 for
 * unknown errors. getAdError wraps any other code, for example one sent by the server.
 */
package com.obtenia.sdk.http.common;

/**
 * 广告错误码
 */
public class AdError {

    /**
     * These constants are single shared instances; both of their fields are final, so sharing them
     * is harmless.
     */
    public static final AdError CONTEXT_ERROR = new AdError(40001, "context is null.");
    public static final AdError APP_ID_ERROR = new AdError(40002, "appId is empty.");
    public static final AdError PLACEMENT_ID_ERROR = new AdError(40003, "placementId is empty.");
    public static final AdError OAID_ERROR = new AdError(40004, "oaid is empty.");
    public static final AdError PLACEMENT_ID_PARAMETER_IS_MISSING = new AdError(40005, "placementIds parameter is missing.");
    public static final AdError INVALID_AD = new AdError(50001, "ad is not ready or has expired.");
    public static final AdError RANDER_FAILED = new AdError(50002, "ad render failed.");
    public static final AdError UNABLE_TO_RENDER = new AdError(50003, "ad is unable to render.");
    public static final AdError INVALID_AD_MATERIAL = new AdError(50004, "ad material is invalid.");
    public static final AdError INVALID_AD_INTERACTION = new AdError(50005, "ad interaction is invalid.");
    public static final AdError INVALID_AD_APP_INFO = new AdError(50006, "ad app info is invalid.");
    public static final AdError UNKNOWN_EXCEPTION = new AdError(-1, "unknown exception.");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * 由服务端或本地错误码生成错误对象
     */
    public static AdError getAdError(int errorCode, String errorMessage) {
        // Returns a new instance on every call, even for a code that matches a constant, so
        // callers should compare errors by getErrorCode and not by reference.
        return new AdError(errorCode, errorMessage);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
