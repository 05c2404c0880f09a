/*
 * Request type for the user/phone path that holds a phone number, its code and a code from the
 * previous phone.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：换绑手机号码
 */
public final class PhoneChangeRequest implements b_2 {
    /**
     * 手机号
     */
    private String phone;

    /**
     * 验证码
     */
    private String code;

    /**
     * 原来手机接受到的验证码
     */
    private String preCode;

    /**
     * The setters chain in any order, e.g. setPhone(p).setCode(c).setPreCode(old); any field never
     * set stays null.
     */
    public PhoneChangeRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public PhoneChangeRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public PhoneChangeRequest setPreCode(String preCode) {
        this.preCode = preCode;
        return this;
    }

    @NonNull
    @Override
    public String a() {
        return "user/phone";
    }
}
