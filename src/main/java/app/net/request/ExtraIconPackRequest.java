/*
 * Field-less request type whose a() returns the fixed path icon/extraIconPackRes.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：额外图标包
 */
public final class ExtraIconPackRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "icon/extraIconPackRes";
    }
}
