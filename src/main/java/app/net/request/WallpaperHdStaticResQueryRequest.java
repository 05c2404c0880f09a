/*
 * Field-less request type whose a() returns the fixed path wallpaper/hd/static/res/query, with no
 * query fields.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：高清静态壁纸列表
 */
public final class WallpaperHdStaticResQueryRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "wallpaper/hd/static/res/query";
    }
}
