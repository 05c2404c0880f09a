/*
 * Numeric codes for image and video creatives.
 */
package com.obtenia.sdk.http.common;

/**
 * 创意类型
 */
public enum CreativeTypeEnum {
    IMAGE(1),
    VIDEO(2);

    private final int value;

    CreativeTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
