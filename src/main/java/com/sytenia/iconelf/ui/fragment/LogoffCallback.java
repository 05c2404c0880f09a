/*
 * Handles the reply to the account-logoff request built in MineFragment.logoffAccount. A nonzero
 * code only toasts the server message. Code 0 clears the fragment's login state, toasts a
 * confirmation and reports an analytics event. An exception toasts a failure after the superclass
 * handling.
 */
package com.sytenia.iconelf.ui.fragment;

import android.content.Context;

import com.sytenia.iconelf.R;

import analytics.Analytics;
import app.net.core.ApiResponse;
import e.m.c.l.a_2;
import e.m.c.l.c_2;

public class LogoffCallback extends a_2<ApiResponse<String>> {
    private final Context context;
    private final MineFragment fragment;

    public LogoffCallback(final MineFragment fragment, c_2 listener, final Context context) {
        super(listener);
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void g0(ApiResponse<String> data) {
        if (data.getCode() != 0) {
            fragment.toast(data.getMsg());
            return;
        }

        // Goes through the static bridge because resetLoginState is private to MineFragment.
        MineFragment.resetLoginFor(fragment, context);
        fragment.toastRes(R.string.account_has_been_logoff);
        Analytics.report(context, "event_id_logoff_account");
    }

    @Override
    public void v0(Exception e) {
        super.v0(e);
        fragment.toastRes(R.string.account_logout_failed);
    }
}
