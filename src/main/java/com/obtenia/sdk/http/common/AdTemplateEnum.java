/*
 * Maps each known ad format to the address of its default render template. The int lookup scans
 * the constants and falls back to the native template.
 */
package com.obtenia.sdk.http.common;

/**
 * 各广告格式的默认渲染模板
 */
public enum AdTemplateEnum {
    SPLASH(AdFormatEnum.SPLASH, "https://cdn.adhost.example/sdk/template/ad_splash.html"),
    INTERSTITIAL(AdFormatEnum.INTERSTITIAL, "https://cdn.adhost.example/sdk/template/ad_interstitial.html"),
    NATIVE(AdFormatEnum.NATIVE, "https://cdn.adhost.example/sdk/template/ad_native.html"),
    REWARDED(AdFormatEnum.REWARDED, "https://cdn.adhost.example/sdk/template/ad_rewarded.html");

    private final AdFormatEnum adFormat;
    private final String value;

    AdTemplateEnum(AdFormatEnum adFormat, String value) {
        this.adFormat = adFormat;
        this.value = value;
    }

    /**
     * 按广告格式取模板，未知格式用原生模板
     */
    public static AdTemplateEnum valueOf(int adFormat) {
        for (AdTemplateEnum template : values()) {
            if (template.adFormat.getValue() == adFormat) {
                return template;
            }
        }
        return NATIVE;
    }

    /**
     * 模板地址
     */
    public String getValue() {
        return value;
    }
}
