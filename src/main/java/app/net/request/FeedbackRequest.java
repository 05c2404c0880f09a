/*
 * Non-final, field-less request type whose a() returns the path user/feedback.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

/**
 * desc   ：新增反馈记录
 */
public class FeedbackRequest implements b_2 {
    @NonNull
    @Override
    public String a() {
        return "user/feedback";
    }
}
