/*
 * Base builder for dialogs with a title and cancel/confirm buttons around a custom content area.
 * The constructor loads the frame through super.setContentView and routes cancel and confirm
 * clicks to onClick, which subclasses implement. After that, a subclass's setContentView inflates
 * into the container instead of replacing the frame. Subclasses call autoDismiss() from their
 * click handling, so setAutoDismiss(false) keeps the dialog open.
 */
package app.ui.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

/**
 *    desc   : 带标题和取消/确定按钮的通用弹窗框架
 */
public final class MyDialog {

    /**
     * B is the concrete subclass type. Setters cast this to B so chained calls keep subclass
     * methods. The unchecked cast holds because each subclass names itself as B, as in
     * MyDialog.Builder<DurationDialog.Builder>.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<?>>
            extends BaseDialog.Builder<B> implements View.OnClickListener {

        private boolean autoDismiss = true;

        private final ViewGroup containerLayout;
        private final TextView titleView;
        private final TextView cancelView;
        private final View lineView;
        private final TextView confirmView;

        public Builder(Context context) {
            super(context);
            // super is required here: the overridden setContentView would use containerLayout,
            // which is still null at this point.
            super.setContentView(R.layout.ui_dialog);
            containerLayout = findViewById(R.id.ll_ui_container);
            titleView = findViewById(R.id.tv_ui_title);
            cancelView = findViewById(R.id.tv_ui_cancel);
            lineView = findViewById(R.id.v_ui_line);
            confirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(R.id.tv_ui_cancel, R.id.tv_ui_confirm);
        }

        /**
         * 内容布局放进框架的容器里
         */
        @Override
        public B setContentView(@LayoutRes int id) {
            // Passes the container so the layout params resolve, but with attach set to false, so
            // the single add happens in setCustomView.
            return setCustomView(LayoutInflater.from(getContext()).inflate(id, containerLayout, false));
        }

        public B setCustomView(View view) {
            // Index 1 places the content after the container's first child. addView throws
            // IndexOutOfBoundsException if the container has no child yet. Each call inserts at 1,
            // so a later custom view lands before an earlier one.
            containerLayout.addView(view, 1);
            return (B) this;
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public B setTitle(CharSequence text) {
            titleView.setText(text);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        /**
         * 传 null 或空文字时隐藏取消按钮
         */
        public B setCancel(CharSequence text) {
            cancelView.setText(text);
            // Null or empty text hides both the cancel button and its divider line. For example,
            // setCancel("") sets both to GONE.
            boolean show = text != null && !"".equals(text.toString());
            cancelView.setVisibility(show ? View.VISIBLE : View.GONE);
            lineView.setVisibility(show ? View.VISIBLE : View.GONE);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public B setConfirm(CharSequence text) {
            confirmView.setText(text);
            return (B) this;
        }

        public B setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return (B) this;
        }

        public void autoDismiss() {
            // When auto dismiss is off, the dialog stays open and the caller dismisses it.
            if (autoDismiss) {
                dismiss();
            }
        }
    }
}
