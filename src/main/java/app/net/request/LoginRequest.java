/*
 * Request type for the user/login path that holds a phone number and a password.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：登录接口
 */
public final class LoginRequest implements b_2 {
    /**
     * 手机号
     */
    private String phone;

    /**
     * 密码
     */
    private String password;

    /**
     * Each setter returns this, e.g. new LoginRequest().setPhone(p).setPassword(pw); a field never
     * set stays null.
     */
    public LoginRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public LoginRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @NonNull
    @Override
    public String a() {
        return "user/login";
    }
}
