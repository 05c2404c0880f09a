/*
 * Keeps a main view enabled only while every watched text field holds at least one character, and
 * dims it to half opacity otherwise. The Builder collects the fields and the main view. build()
 * hands them to the private constructor, which registers this helper as the text watcher on each
 * field and runs one check at once so the starting state is right. Each later edit runs the check
 * again through afterTextChanged.
 */
package app.support.config.form;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单监听：所有输入框都有内容时主按钮才可点击
 */
public final class FormHelper implements TextWatcher {

    private final View mainView;
    private final List<TextView> views;

    private FormHelper(View mainView, List<TextView> views) {
        this.mainView = mainView;
        this.views = views;
        for (TextView view : views) {
            view.addTextChangedListener(this);
        }
        notifyChanged();
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /**
     * With no main view set, nothing happens. With no fields, the loop never runs and the view
     * stays enabled. Example: fields "abc" and "" stop the loop at the second field, so the view
     * is disabled with alpha 0.5.
     */
    private void notifyChanged() {
        if (mainView == null) {
            return;
        }
        boolean enabled = true;
        for (TextView view : views) {
            if (view.getText() == null || view.getText().toString().isEmpty()) {
                enabled = false;
                break;
            }
        }
        mainView.setEnabled(enabled);
        mainView.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private final List<TextView> views = new ArrayList<>();
        private View mainView;

        public Builder addView(TextView view) {
            views.add(view);
            return this;
        }

        public Builder setMainView(View view) {
            mainView = view;
            return this;
        }

        public FormHelper build() {
            return new FormHelper(mainView, views);
        }
    }
}
