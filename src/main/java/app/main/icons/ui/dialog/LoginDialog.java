/*
 * Builds a full-width dialog at the bottom of the screen offering QQ or WeChat sign-in, and passes
 * the choice to an OnLoginSelectListener. Only the cancel button dismisses the dialog; the two
 * sign-in choices leave it open.
 */
package app.main.icons.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

import app.annotation.SingleClick;
import app.ui.util.AnimStyle;

/**
 *    desc   : 登录方式选择：QQ / 微信
 */
public final class LoginDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnLoginSelectListener listener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.login_dialog);
            setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE);
            // Bottom gravity and match-parent width pin the dialog to the bottom edge at full
            // screen width.
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // All three ids go to onClick, which tells them apart by id.
            setOnClickListener(R.id.tv_login_qq, R.id.tv_login_wechat, R.id.tv_login_cancel);
        }

        public Builder setOnLoginSelectListener(OnLoginSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 选择后弹窗不关闭，由登录结果关闭
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            // Without a listener, the QQ and WeChat taps do nothing, while cancel still dismisses
            // the dialog.
            int viewId = view.getId();
            if (viewId == R.id.tv_login_cancel) {
                dismiss();
            } else if (listener != null && viewId == R.id.tv_login_qq) {
                listener.onQqSelected();
            } else if (listener != null && viewId == R.id.tv_login_wechat) {
                listener.onWechatSelected();
            }
        }
    }

    /**
     * Each sign-in tap fires exactly one of these two callbacks.
     */
    public interface OnLoginSelectListener {

        void onQqSelected();

        void onWechatSelected();
    }
}
