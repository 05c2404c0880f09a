/*
 * Message dialog on MyDialog's frame, with an optional check box. The message view is hidden at
 * create() when it has no text. setCheckListener shows a check box and hooks its changes.
 * setMovementMethod and setHighlightColor reach any TextView in the dialog by id. Confirm and
 * cancel go through autoDismiss and then to the optional listener.
 */
package app.ui.select;

import android.content.Context;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

import app.annotation.SingleClick;

/**
 *    desc   : 消息/确认弹窗，可带同意协议的勾选框
 */
public final class ProtocolDialog {

    public static final class ProtocolDialogBuilder
            extends MyDialog.Builder<ProtocolDialogBuilder> {

        private ProtocolDialogListener listener;

        private final TextView messageView;
        private final CheckBox agreeView;

        public ProtocolDialogBuilder(Context context) {
            super(context);
            // Routed to MyDialog's override, so message_dialog is inflated into the frame's
            // container.
            setContentView(R.layout.message_dialog);
            messageView = findViewById(R.id.tv_message_message);
            agreeView = findViewById(R.id.cb_message_agree);
        }

        public ProtocolDialogBuilder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public ProtocolDialogBuilder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        public ProtocolDialogBuilder setMovementMethod(@IdRes int id, MovementMethod method) {
            ((TextView) findViewById(id)).setMovementMethod(method);
            return this;
        }

        public ProtocolDialogBuilder setHighlightColor(@IdRes int id, @ColorInt int color) {
            ((TextView) findViewById(id)).setHighlightColor(color);
            return this;
        }

        /**
         * 显示勾选框并监听勾选，id 为 0 时用弹窗自带的同意框
         */
        public ProtocolDialogBuilder setCheckListener(@IdRes int id, CompoundButton.OnCheckedChangeListener checkListener) {
            // Resource ids are never 0, so 0 can safely stand for the built-in agree box. Any
            // other id is looked up in the dialog.
            CompoundButton button = id == 0 ? agreeView : findViewById(id);
            button.setVisibility(View.VISIBLE);
            button.setOnCheckedChangeListener(checkListener);
            return this;
        }

        public ProtocolDialogBuilder setListener(ProtocolDialogListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            // 没有消息时隐藏消息
            if ("".equals(messageView.getText().toString())) {
                messageView.setVisibility(View.GONE);
            }
            return super.create();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Confirm and cancel each call autoDismiss and then their listener method. With no
            // listener, the click only dismisses.
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onConfirm(getDialog());
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
            }
        }
    }

    public interface ProtocolDialogListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
