/*
 * Field-less request type whose a() returns the fixed path app/update.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：更新App版本信息
 */
public final class UpdateRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "app/update";
    }
}
