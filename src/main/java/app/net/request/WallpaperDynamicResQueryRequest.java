/*
 * Field-less request type whose a() returns the fixed path wallpaper/dynamic/res/query, with no
 * query fields.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：动态壁纸列表
 */
public final class WallpaperDynamicResQueryRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "wallpaper/dynamic/res/query";
    }
}
