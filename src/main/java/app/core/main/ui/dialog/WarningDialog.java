/*
 * Builds a tip dialog with one icon and one message; the root layout is the only registered click
 * target, and any click on it dismisses the dialog. The nested Builder adds nothing and exposes
 * the same behaviour under a shorter name.
 */
package app.core.main.ui.dialog;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

/**
 *    desc   : 图标加文字的提示弹窗，点击任意处关闭
 */
public final class WarningDialog {

    public static class WarningDialogBuilder extends BaseDialog.Builder<WarningDialogBuilder> {

        private final ImageView iconView;
        private final TextView messageView;

        public WarningDialogBuilder(Activity activity) {
            super(activity);
            setContentView(R.layout.warning_dialog);
            iconView = findViewById(R.id.iv_warning_icon);
            messageView = findViewById(R.id.tv_warning_message);
            // Only the root layout id is registered, so taps anywhere inside it reach onClick.
            setOnClickListener(R.id.ll_warning_layout);
        }

        public WarningDialogBuilder setIcon(@DrawableRes int id) {
            iconView.setImageResource(id);
            return this;
        }

        /**
         * Takes a string resource only; this builder has no CharSequence overload.
         */
        public WarningDialogBuilder setMessage(@StringRes int id) {
            messageView.setText(id);
            return this;
        }

        /**
         * The value goes straight to TextView.setGravity; for example, Gravity.CENTER centres
         * multi-line text.
         */
        public WarningDialogBuilder setMessageGravity(int gravity) {
            messageView.setGravity(gravity);
            return this;
        }

        @Override
        public void onClick(android.view.View view) {
            // No id check is needed because only one view is registered.
            dismiss();
        }
    }

    /**
     * 另一种写法
     */
    public static final class Builder extends WarningDialogBuilder {

        public Builder(Activity activity) {
            super(activity);
        }
    }
}
