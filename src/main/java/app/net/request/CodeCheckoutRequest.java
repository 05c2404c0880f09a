/*
 * Request type for the code/checkout path that holds a phone number and a code.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：验证手机验证信息
 */
public final class CodeCheckoutRequest implements b_2 {
    /**
     * 手机号
     */
    private String phone;
    /**
     * 验证码
     */
    private String code;

    /**
     * Each setter returns this, so calls chain, e.g. new
     * CodeCheckoutRequest().setPhone(p).setCode(c).
     */
    public CodeCheckoutRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public CodeCheckoutRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @NonNull
    @Override
    public String a() {
        return "code/checkout";
    }
}
