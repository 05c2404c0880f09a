/*
 * Builds a loading dialog whose only content is an optional message view; callers set the text
 * either by resource id or directly.
 */
package app.core.main.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

/**
 *    desc   : 等待加载弹窗
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView messageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            messageView = findViewById(R.id.tv_wait_message);
        }

        /**
         * Resolves the id and delegates, so both overloads share the same rule for hiding the
         * view.
         */
        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        /**
         * 空文字时只显示转圈
         */
        public Builder setMessage(CharSequence text) {
            messageView.setText(text);
            // Null or zero-length text hides the message view, leaving only the rest of the layout
            // visible.
            messageView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
