/*
 * Non-final, field-less request type whose a() returns widget/res/query.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

public class WidgetResQueryRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "widget/res/query";
    }
}
