/*
 * Field-less request type whose a() returns the fixed path icon/categoryRes.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：分类图标列表
 */
public final class IconCategoryResRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "icon/categoryRes";
    }
}
