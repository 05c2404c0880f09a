/*
 * Request type for the code/get path that holds only a phone number.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：获取验证码
 */
public final class CodeGetRequest implements b_2 {
    /**
     * 手机号
     */
    private String phone;

    /**
     * Returns this so the call can be chained at construction.
     */
    public CodeGetRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @NonNull
    @Override
    public String a() {
        return "code/get";
    }
}
