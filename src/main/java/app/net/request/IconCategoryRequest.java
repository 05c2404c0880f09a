/*
 * Field-less request type whose a() returns the fixed path icon/category.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：获取图标分类列表
 */
public final class IconCategoryRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "icon/category";
    }
}
