/*
 * Request type for the user/register path that holds a phone number, a verification code and a
 * password.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：新用户注册
 */
public final class RegisterRequest implements b_2 {
    /**
     * 手机号
     */
    private String phone;

    /**
     * 验证码
     */
    private String code;

    /**
     * 密码
     */
    private String password;

    /**
     * The setters chain in any order, e.g. setPhone(p).setCode(c).setPassword(pw); any field never
     * set stays null.
     */
    public RegisterRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public RegisterRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public RegisterRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @NonNull
    @Override
    public String a() {
        return "user/register";
    }
}
