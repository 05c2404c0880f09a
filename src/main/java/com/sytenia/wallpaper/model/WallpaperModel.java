/*
 * Immutable pairing of a cache key with a drawable resource id for one carousel frame; both are
 * fixed at construction and only read afterward.
 */
package com.sytenia.wallpaper.model;

import androidx.annotation.DrawableRes;

/**
 * 轮播壁纸的一帧：缓存用的 key 和图片资源
 */
public class WallpaperModel {

    private final String key;
    @DrawableRes
    private final int resId;

    public WallpaperModel(String key, @DrawableRes int resId) {
        this.key = key;
        this.resId = resId;
    }

    public String getKey() {
        return key;
    }

    @DrawableRes
    public int getResId() {
        return resId;
    }
}
