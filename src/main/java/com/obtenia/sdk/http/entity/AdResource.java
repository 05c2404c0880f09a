/*
 * Holds a single template URL read through getTmplUrl, with getUrl returning the same value as an
 * alias.
 */
package com.obtenia.sdk.http.entity;

/**
 * 模板资源
 */
public class AdResource {

    private String tmplUrl;

    public String getTmplUrl() {
        return tmplUrl;
    }

    public String getUrl() {
        return getTmplUrl();
    }

    @Override
    public String toString() {
        return "AdResource{tmplUrl='" + tmplUrl + "'}";
    }
}
