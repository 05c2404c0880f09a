/*
 * Field-less request type whose a() returns the fixed path app/getAd.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：获取广告信息
 */
public final class AdRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "app/getAd";
    }
}
