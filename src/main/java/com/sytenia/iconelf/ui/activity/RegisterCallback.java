/*
 * Request callback tied to a RegisterActivity that drives its submit button. The R override shows
 * progress. The g0 override waits 1000 ms, shows success, and after another 1000 ms returns the
 * phone and password as a RESULT_OK result. The v0 override calls super and shows the error state
 * 1000 ms later.
 */
package com.sytenia.iconelf.ui.activity;

import android.app.Activity;
import android.content.Intent;

import app.api.bean.Helper;
import app.net.core.ApiResponse;
import e.m.c.l.a_2;
import e.m.c.l.c_2;

import okhttp3.Call;

public class RegisterCallback extends a_2<ApiResponse<Helper>> {

    private final RegisterActivity activity;

    public RegisterCallback(RegisterActivity activity, c_2 listener) {
        super(listener);
        this.activity = activity;
    }

    private void resetSubmitButton() {
        RegisterActivity.getSubmitButton(activity).showError(3000);
    }

    private void finishWithResult() {
        // Uses the same "phone" and "password" keys that RegisterActivity.start reads back into
        // onRegister.
        activity.setResult(Activity.RESULT_OK, new Intent()
                .putExtra("phone", RegisterActivity.getPhoneEdit(activity).getText().toString())
                .putExtra("password", RegisterActivity.getPasswordEdit(activity).getText().toString()));
        activity.finish();
    }

    private void finishWithResultDelayed() {
        RegisterActivity.getSubmitButton(activity).showSucceed();
        activity.postDelayed(this::finishWithResult, 1000);
    }

    @Override
    public void R(Call call) {
        RegisterActivity.getSubmitButton(activity).showProgress();
    }

    @Override
    public void g0(ApiResponse<Helper> data) {
        activity.postDelayed(this::finishWithResultDelayed, 1000);
    }

    @Override
    public void v0(Exception e) {
        super.v0(e);
        activity.postDelayed(this::resetSubmitButton, 1000);
    }

    @Override
    public void B0(Call call) {}
}
