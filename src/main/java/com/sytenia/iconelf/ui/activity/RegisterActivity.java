/*
 * Registration screen that checks a phone number, an SMS code and a matching password pair on the
 * device, plays a submit animation, and then hands the phone and password back to its caller.
 * Callers go through start, which launches it for a result and routes the returned Intent to an
 * OnRegisterListener. initData prefills the fields from the launching Intent's extras. All checks
 * run in onClick, which the keyboard's done action also reaches through onEditorAction. The static
 * accessors give the request callbacks in this package access to the private views.
 */
package com.sytenia.iconelf.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.base.BaseActivity;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.widget.view.CountdownView;
import com.sytenia.widget.view.SubmitButton;

import app.annotation.DebugLog;
import app.annotation.SingleClick;
import app.support.config.form.FormHelper;
import com.gyf.immersionbar.ImmersionBar;

/**
 *    desc   : 注册界面
 */
public final class RegisterActivity extends AppActivity implements TextView.OnEditorActionListener {

    /**
     * View references bound in initView; every handler and each static accessor depends on
     * initView having run first.
     */
    private EditText phoneEdit;
    private CountdownView countdownView;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private SubmitButton submitButton;

    /**
     * Receives the outcome of start: onRegister gets the extras of a RESULT_OK return, and
     * onCancel gets any other result code that still carries data. onCancel does nothing by
     * default, so implementing onRegister alone is enough.
     */
    public interface OnRegisterListener {
        void onRegister(String phone, String password);
        default void onCancel() {}
    }

    // Accessors used by the request callbacks
    public static CountdownView getCountdownView(RegisterActivity activity) {
        // Returns null if called before initView has bound the views; the same holds for the other
        // accessors.
        return activity.countdownView;
    }

    public static SubmitButton getSubmitButton(RegisterActivity activity) {
        return activity.submitButton;
    }

    public static EditText getPasswordEdit(RegisterActivity activity) {
        return activity.passwordEdit;
    }

    public static EditText getPhoneEdit(RegisterActivity activity) {
        return activity.phoneEdit;
    }

    /**
     * Stores the current text under the same "phone" and "password" keys that start reads back,
     * then finishes, so the caller's listener receives these values in onRegister.
     */
    private void returnResult() {
        setResult(RESULT_OK, new Intent()
                .putExtra("phone", phoneEdit.getText().toString())
                .putExtra("password", passwordEdit.getText().toString()));
        finish();
    }

    /**
     * The result lambda returns early when listener or data is null, so a close without setResult
     * reaches neither onRegister nor onCancel. onCancel runs only for a non-OK code that arrives
     * with data.
     */
    @DebugLog
    public static void start(BaseActivity activity, String phone, String password, OnRegisterListener listener) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null || data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                listener.onRegister(data.getStringExtra("phone"), data.getStringExtra("password"));
            } else {
                listener.onCancel();
            }
        });
    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        // keyboardEnable(true) asks ImmersionBar to handle the soft keyboard, so an open keyboard
        // does not cover the form.
        return super.createStatusBarConfig().keyboardEnable(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.register_activity;
    }

    @Override
    public void initView() {
        phoneEdit = findViewById(R.id.et_register_phone);
        countdownView = findViewById(R.id.cv_register_countdown);
        codeEdit = findViewById(R.id.et_register_code);
        passwordEdit = findViewById(R.id.et_register_password1);
        confirmPasswordEdit = findViewById(R.id.et_register_password2);
        submitButton = findViewById(R.id.btn_register_commit);
        // Both clicks land in onClick, where the identity of the view picks the branch.
        setOnClickListener(countdownView, submitButton);
        // Only the confirm field forwards editor actions, so pressing done on the last field
        // submits the form.
        confirmPasswordEdit.setOnEditorActionListener(this);
        ImmersionBar.setTitleBar(this, findViewById(R.id.tv_register_title));

        // onEditorAction checks submitButton.isEnabled before submitting, so whatever enabled
        // state this form setup keeps also controls keyboard submission.
        FormHelper.with(this)
                .addView(phoneEdit)
                .addView(codeEdit)
                .addView(passwordEdit)
                .addView(confirmPasswordEdit)
                .setMainView(submitButton).build();
    }

    @Override
    public void initData() {
        phoneEdit.setText(getString("phone"));
        passwordEdit.setText(getString("password"));
        // Both password fields get the same extra, so a prefilled password already passes the
        // match check in onClick.
        confirmPasswordEdit.setText(getString("password"));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == countdownView) {
            // The phone check is only a length test: exactly 11 characters pass, and a 10-digit
            // entry shakes the field. The countdown starts locally here, with no request sent.
            if (phoneEdit.getText().toString().length() == 11) {
                toast(R.string.common_code_send_hint);
                countdownView.start();
            } else {
                // 播放动画
                phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
            }
        } else if (view == submitButton) {
            // Checks run in the order phone, code, password match, and the first failure stops the
            // rest. Each failure shakes the field at fault and shows the button's error state for
            // 3000 ms.
            if (phoneEdit.getText().toString().length() != 11) {
                // 手机号错误
                phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                submitButton.showError(3000);
                toast(R.string.common_phone_input_error);
            } else if (codeEdit.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                // 验证码错误
                codeEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                submitButton.showError(3000);
                // The code must be exactly sms_code_length characters long; that value is read
                // from resources on each tap.
                toast(R.string.common_code_error_hint);
            } else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                // 两次密码不一致
                passwordEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                // The match test is an exact String.equals, so two empty password fields pass it.
                confirmPasswordEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));

                submitButton.showError(3000);
                toast(R.string.common_password_input_unlike);
            } else {
                // 隐藏软键盘
                hideKeyboard(getCurrentFocus());

                // 显示提交动画
                submitButton.showProgress();
                // No request is sent on this path. Progress shows for 2000 ms, then success for
                // another 1000 ms, and returnResult runs about 3 s after the tap.
                postDelayed(() -> {
                    submitButton.showSucceed();
                    postDelayed(() -> returnResult(), 1000);
                }, 2000);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent event) {
        // Only IME_ACTION_DONE with the button enabled is consumed. Every other case returns
        // false, so the default editor handling still runs.
        if (i == EditorInfo.IME_ACTION_DONE) {
            if (submitButton.isEnabled()) {
                // 模拟点击提交按钮
                onClick(submitButton);
                return true;
            }
        }
        return false;
    }
}
