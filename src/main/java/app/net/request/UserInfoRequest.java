/*
 * Field-less request type whose a() returns the fixed path user/info.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：获取用户信息
 */
public final class UserInfoRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "user/info";
    }
}
