package com.sytenia.iconelf.ui.activity;

import com.sytenia.iconelf.R;

import app.net.core.ApiResponse;

import e.m.c.l.a_2;
import e.m.c.l.c_2;

/**
 * Handles the result of the feedback request. On success (g0) it waits 1000, then shows success on
 * the submit button and after a further 500 finishes the activity. On failure (v0) it keeps the
 * base handling, shows an error on the button and a failure toast. The activity stays open after a
 * failure, so the user can submit again.
 */
class FeedbackCallback extends a_2<ApiResponse<String>> {
    private final FeedbackActivity activity;

    FeedbackCallback(FeedbackActivity activity, c_2 responseListener) {
        super(responseListener);
        this.activity = activity;
    }

    @Override
    public void g0(ApiResponse<String> result) {
        activity.postDelayed(this::resetAndClose, 1000);
    }

    @Override
    public void v0(Exception e) {
        // The base class handles the exception first; the button error and toast then tell the
        // user the submission failed.
        super.v0(e);
        FeedbackActivity.getSubmitButton(activity).showError(1000);
        activity.toast(R.string.feedback_commit_failed);
    }

    private void closeActivity() {
        activity.finish();
    }

    private void resetAndClose() {
        FeedbackActivity.getSubmitButton(activity).showSucceed();
        activity.postDelayed(this::closeActivity, 500);
    }
}
