/*
 * Holds the appId, originalId and path of a mini program ad as read-only values, with getters and
 * no setters.
 */
package com.obtenia.sdk.http.entity;

/**
 * 微信小程序广告信息
 */
public class MiniProgramInfo {

    private String appId;
    private String originalId;
    private String path;

    public String getAppId() {
        return appId;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getPath() {
        return path;
    }
}
