/*
 * Collects free-text feedback, rejects empty input, and hands the text with device and app details
 * to the request code, using FeedbackCallback for the result. The submit button shows progress
 * while the request runs; FeedbackCallback later sets it to success or error through the static
 * getter. The keyboard opens half a second after the views are bound.
 */
package com.sytenia.iconelf.ui.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.widget.view.SubmitButton;

import app.annotation.SingleClick;
import app.net.request.FeedbackRequest;
import app.api.bean.RequestBuilder;
import app.config2.AppConfig;
import app.support.common.RomInfo;

import e.m.c.b_2;
import e.m.c.c_2;

/**
 * 反馈
 */
public class FeedbackActivity extends AppActivity {
    private EditText feedbackInput;
    private SubmitButton submitButton;

    /**
     * Static accessor that lets FeedbackCallback, in the same package, switch the button between
     * error and success states.
     */
    public static SubmitButton getSubmitButton(FeedbackActivity activity) {
        return activity.submitButton;
    }

    /**
     * Run through postDelayed from initView, so the input gets focus and the keyboard 500 after
     * the views are bound.
     */
    private void focusInput() {
        feedbackInput.requestFocus();
        showKeyboard(feedbackInput);
    }

    // 防止快速重复点击
    @SingleClick
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_submit_feedback) {
            // Input is trimmed first, so input made only of spaces counts as empty.
            String content = feedbackInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                // Empty input shows a toast and an error state on the button, and no request is
                // built.
                toast(R.string.feedback_empty);
                submitButton.showError(1000);
                return;
            }
            // Progress starts before the request is built; it ends only when FeedbackCallback
            // reports success or failure.
            submitButton.showProgress();
            // Records the content with brand, model, Android release, ROM name and app version as
            // logic parameters in one JSON string.
            String logicData =
                    new RequestBuilder()
                            .putLogicParam("content", content)
                            .putLogicParam("brand", Build.BRAND)
                            .putLogicParam("model", Build.MODEL)
                            .putLogicParam("originalSystem", Build.VERSION.RELEASE)
                            .putLogicParam("customSystem", RomInfo.getInstance().getOs())
                            .putLogicParam("version", AppConfig.getVersionName())
                            .toLogicJson();
            // The basic data wraps the finished logic JSON and is signed with the context, so
            // logicData must be complete before this line.
            String basicData = new RequestBuilder().setLogicData(logicData).toSignedJson(getContext());

            // Both strings are passed to b_2.f() under the keys "basicData" and "logicData" before
            // the request is started.
            b_2.f()
                    .b("basicData", basicData)
                    .b("logicData", logicData);
            // The activity is passed to FeedbackCallback twice, as its owner and as the c_2
            // listener argument of its constructor.
            c_2.h(this)
                    .a(new FeedbackRequest())
                    .l(new FeedbackCallback(this, this));
        }
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {
        feedbackInput = findViewById(R.id.et_feedback);
        submitButton = findViewById(R.id.btn_submit_feedback);
        postDelayed(this::focusInput, 500);
        setOnClickListener(R.id.btn_submit_feedback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.b(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
