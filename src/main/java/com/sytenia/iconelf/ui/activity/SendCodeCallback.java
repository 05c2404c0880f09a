/*
 * Request callback tied to a RegisterActivity that starts the verification-code countdown in both
 * overrides. The g0 override also shows the code-sent toast, while the v0 override calls super
 * first.
 */
package com.sytenia.iconelf.ui.activity;

import com.sytenia.iconelf.R;

import app.net.core.ApiResponse;
import e.m.c.l.a_2;
import e.m.c.l.c_2;

public class SendCodeCallback extends a_2<ApiResponse<Void>> {

    private final RegisterActivity activity;

    public SendCodeCallback(RegisterActivity activity, c_2 listener) {
        super(listener);
        this.activity = activity;
    }

    @Override
    public void g0(ApiResponse<Void> data) {
        activity.toast(R.string.common_code_send_hint);
        RegisterActivity.getCountdownView(activity).start();
    }

    @Override
    public void v0(Exception e) {
        super.v0(e);
        RegisterActivity.getCountdownView(activity).start();
    }
}
