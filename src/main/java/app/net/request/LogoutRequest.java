/*
 * Field-less request type whose a() returns the fixed path user/logout.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：注销接口
 */
public final class LogoutRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "user/logout";
    }
}
