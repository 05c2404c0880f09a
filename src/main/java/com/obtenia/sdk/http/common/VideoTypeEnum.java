/*
 * Video ad type codes, held as a boxed Integer.
 */
package com.obtenia.sdk.http.common;

/**
 * 视频广告类型
 */
public enum VideoTypeEnum {
    REWARDED(1);

    private final Integer value;

    VideoTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
