/*
 * Field-less request type whose a() returns the fixed path news/res/query.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：获取公告列表
 */
public final class NewsResQueryRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "news/res/query";
    }
}
