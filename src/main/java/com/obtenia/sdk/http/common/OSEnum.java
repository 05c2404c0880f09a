/*
 * Numeric code for the Android operating system.
 */
package com.obtenia.sdk.http.common;

/**
 * 操作系统类型
 */
public enum OSEnum {
    ANDROID(1);

    private final int value;

    OSEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
