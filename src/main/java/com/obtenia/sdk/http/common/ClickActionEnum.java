/*
 * Numeric codes for the four kinds of action an ad click can trigger.
 */
package com.obtenia.sdk.http.common;

/**
 * 广告点击动作
 */
public enum ClickActionEnum {
    DOWNLOAD(1),
    DEEPLINK(2),
    APPSTORE(3),
    WECHAT_MINI_PROGRAM(4);

    private final int value;

    ClickActionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
