/*
 * Field-less request type whose a() returns the fixed path user/logoffAccount.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：账号注销
 */
public final class LogoffAccountRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "user/logoffAccount";
    }
}
