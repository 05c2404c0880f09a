/*
 * Request type for the user/password path that holds a phone number, a password and a verification
 * code.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：修改密码
 */
public final class PasswordResetRequest implements b_2 {
    /**
     * 手机号
     */
    private String phone;

    /**
     * 密码
     */
    private String password;

    /**
     * 验证码
     */
    private String code;

    /**
     * The setters can be called in any order and chained, e.g.
     * setPhone(p).setCode(c).setPassword(pw); any field never set stays null.
     */
    public PasswordResetRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public PasswordResetRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public PasswordResetRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @NonNull
    @Override
    public String a() {
        return "user/password";
    }
}
