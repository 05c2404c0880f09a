/*
 * Builder for a progress dialog with a title, an optional message, a progress bar, progress text
 * and an optional ad slot. setProgress shows the close button at 100 or more and hides it below
 * that. Clicking the close button dismisses the dialog through onClick. Each setter returns the
 * builder for chaining.
 */
package com.sytenia.iconelf.view.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

/**
 * 创建图标时的进度弹窗，下方可放一个信息流广告
 */
public final class IconProgressDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleView;
        private final TextView messageView;
        private final ProgressBar progressBar;
        private final TextView progressView;
        private final FrameLayout adLayout;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.icon_progress_dialog);
            setCancelable(false);
            titleView = findViewById(R.id.tv_progress_title);
            messageView = findViewById(R.id.tv_progress_message);
            progressBar = findViewById(R.id.pb_progress_progress);
            progressView = findViewById(R.id.tv_progress_text);
            adLayout = findViewById(R.id.fl_progress_ad);
            // The builder itself gets this click; onClick dismisses for any view registered this
            // way, and this is the only one.
            setOnClickListener(R.id.iv_progress_close);
        }

        public Builder setTitle(@StringRes int id) {
            titleView.setText(id);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            messageView.setText(id);
            // Made visible once a message is set; nothing here hides it again.
            messageView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setProgressText(String text) {
            progressView.setText(text);
            return this;
        }

        public Builder setProgress(int progress) {
            progressBar.setProgress(progress);
            // 完成后才能关闭
            findViewById(R.id.iv_progress_close).setVisibility(progress >= 100 ? View.VISIBLE : View.INVISIBLE);
            return this;
        }

        public int getProgress() {
            // ProgressBar keeps its value within its range, so this may differ from a value passed
            // to setProgress.
            return progressBar.getProgress();
        }

        /**
         * 广告 View，null 时不显示广告位
         */
        public Builder setAdView(View view) {
            // Clears any earlier ad first, so at most one ad View is shown.
            adLayout.removeAllViews();
            if (view == null) {
                adLayout.setVisibility(View.GONE);
                return this;
            }
            // The view is detached from its old parent so that addView does not throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adLayout.addView(view);
            adLayout.setVisibility(View.VISIBLE);
            return this;
        }

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
