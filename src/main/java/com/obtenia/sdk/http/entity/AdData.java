/*
 * Wraps a bid's ad material behind one getter.
 */
package com.obtenia.sdk.http.entity;

/**
 * 广告数据
 */
public class AdData {

    private AdMaterial adMaterial;

    public AdMaterial getAdMaterial() {
        return adMaterial;
    }
}
