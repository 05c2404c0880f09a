/*
 * Field-less request type whose a() returns the fixed path wallpaper/static/sort/query, with no
 * query fields.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   : 静态壁纸分类列表搜索条件
 */
public final class WallpaperStaticSortQueryRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "wallpaper/static/sort/query";
    }
}
