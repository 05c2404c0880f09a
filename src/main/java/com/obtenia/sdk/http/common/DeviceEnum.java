/*
 * Numeric codes for phone and tablet devices.
 */
package com.obtenia.sdk.http.common;

/**
 * 设备类型
 */
public enum DeviceEnum {
    PHONE(1),
    TABLET(2);

    private final int value;

    DeviceEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
