package app.ui.select;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.dialog.style.DialogStyle;
import com.sytenia.iconelf.R;

import app.annotation.SingleClick;

/**
 *    desc   : 分享或看广告解锁的弹窗
 */
public final class DialogFactory {

    public static class Builder extends BaseDialog.Builder<Builder> {

        private DialogListener listener;

        private final TextView titleView;
        private final TextView messageView;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.unlock_dialog);
            titleView = findViewById(R.id.tv_unlock_title);
            messageView = findViewById(R.id.tv_unlock_message);
            setOnClickListener(R.id.tv_unlock_wechat, R.id.tv_unlock_wechat_circle, R.id.tv_unlock_qzone,
                    R.id.tv_unlock_qq, R.id.tv_unlock_watch_ad, R.id.iv_unlock_close);
        }

        public Builder setTitle(@StringRes int id) {
            titleView.setText(id);
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(String text) {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * BOTTOM 从底部弹出并占满宽度，UNLOCK 居中显示
         */
        public Builder setStyle(DialogStyle style) {
            if (style == DialogStyle.BOTTOM) {
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                setGravity(Gravity.BOTTOM);
            } else {
                setGravity(Gravity.CENTER);
            }
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            dismiss();
            if (listener == null || viewId == R.id.iv_unlock_close) {
                return;
            }
            BaseDialog dialog = getDialog();
            if (viewId == R.id.tv_unlock_wechat) {
                listener.onWechat(dialog);
            } else if (viewId == R.id.tv_unlock_wechat_circle) {
                listener.onWechatMoments(dialog);
            } else if (viewId == R.id.tv_unlock_qzone) {
                listener.onQzone(dialog);
            } else if (viewId == R.id.tv_unlock_qq) {
                listener.onQQ(dialog);
            } else if (viewId == R.id.tv_unlock_watch_ad) {
                listener.onWatchAd(dialog);
            }
        }
    }

    /**
     * 解锁方式回调
     */
    public interface DialogListener {

        default void onWechat(BaseDialog dialog) {}

        default void onWechatMoments(BaseDialog dialog) {}

        default void onQzone(BaseDialog dialog) {}

        default void onQQ(BaseDialog dialog) {}

        default void onWatchAd(BaseDialog dialog) {}
    }
}
