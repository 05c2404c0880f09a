/*
 * Numeric codes for the four ad formats, with 0 meaning unknown.
 */
package com.obtenia.sdk.http.common;

/**
 * 广告格式
 */
public enum AdFormatEnum {
    SPLASH(1),
    INTERSTITIAL(2),
    NATIVE(3),
    REWARDED(4),
    UNKNOWN(0);

    private final int value;

    AdFormatEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
