/*
 * Field-less request type whose a() returns the fixed path wallpaper/hd/static/res/search, with no
 * query fields.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   : 高清静态壁纸列表搜索条件
 */
public final class WallpaperHdSearchRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "wallpaper/hd/static/res/search";
    }
}
