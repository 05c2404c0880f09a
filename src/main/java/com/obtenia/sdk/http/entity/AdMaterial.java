/*
 * Holds a template resource and the page to show afterwards, both possibly null.
 */
package com.obtenia.sdk.http.entity;

/**
 * 广告素材：渲染模板资源和播放结束后展示的页面
 */
public class AdMaterial {

    private AdResource resource;
    private String afterHtml;

    public AdResource getResource() {
        return resource;
    }

    public String getAfterHtml() {
        return afterHtml;
    }
}
