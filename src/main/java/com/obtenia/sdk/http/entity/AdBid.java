/*
 * One bid from an ad response. It carries format and click codes, price, expiry, material, app
 * info, click URLs, tracking and mini-program details, all exposed only through getters. Every
 * field is an object type, so any getter may return null, and unboxing a null Integer throws.
 */
package com.obtenia.sdk.http.entity;

import java.util.Map;

/**
 * 单条竞价广告
 */
public class AdBid {

    private Integer adFormat;
    private Integer clickAction;
    private Integer interactionType;
    private Integer ecpm;
    /**
     * Typed as Object, unlike the Integer ecpm field, so callers must check its runtime type
     * before using it.
     */
    private Object price;
    /**
     * 有效期，单位秒
     */
    private Long expireTimestamp;
    /**
     * Material can also be reached through adData's getAdMaterial, so the two paths may differ.
     */
    private AdMaterial material;
    private AdData adData;
    private AdAppInfo appInfo;
    private Map<String, Object> extras;
    private Map<String, Object> extension;
    private String downloadUrl;
    private String deeplinkUrl;
    private String landingUrl;
    private EventTrack eventTrack;
    private MiniProgramInfo miniProgram;

    public Integer getAdFormat() {
        return adFormat;
    }

    public Integer getClickAction() {
        return clickAction;
    }

    public Integer getInteractionType() {
        return interactionType;
    }

    public Integer getEcpm() {
        return ecpm;
    }

    public Object getPrice() {
        return price;
    }

    public Long getExpireTimestamp() {
        return expireTimestamp;
    }

    public AdMaterial getMaterial() {
        return material;
    }

    public AdData getAdData() {
        return adData;
    }

    public AdAppInfo getAppInfo() {
        return appInfo;
    }

    public Map<String, Object> getExtras() {
        // Both maps are returned without copying, and either may be null.
        return extras;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public EventTrack getEventTrack() {
        return eventTrack;
    }

    public MiniProgramInfo getMiniProgram() {
        return miniProgram;
    }
}
