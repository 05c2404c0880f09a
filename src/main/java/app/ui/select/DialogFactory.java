/*
 * Unlock dialog with four share platforms, a watch-ad option and a close button. Any click
 * dismisses first. With no listener, or on close, nothing else happens. A share choice calls the
 * matching listener method, then starts a Umeng ShareAction that shares a web link to
 * AppConfig.getStoreUrl() with the app name, a description and the launcher icon. Watch-ad only
 * calls the listener. setStyle picks bottom and full width, or centered.
 */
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.annotation.SingleClick;
import app.config2.AppConfig;
import app.push.ShareHelper;

/**
 *    desc   : 分享或看广告解锁的弹窗
 */
public final class DialogFactory {

    public static class Builder extends BaseDialog.Builder<Builder> {

        private final Activity activity;
        private DialogListener listener;

        private final TextView titleView;
        private final TextView messageView;

        /**
         * Keeps the activity because ShareAction is built from an Activity. All six buttons, the
         * close icon included, route to onClick.
         */
        public Builder(Activity activity) {
            super(activity);
            this.activity = activity;
            setContentView(R.layout.unlock_dialog);
            titleView = findViewById(R.id.tv_unlock_title);
            messageView = findViewById(R.id.tv_unlock_message);
            setOnClickListener(R.id.tv_unlock_wechat, R.id.tv_unlock_wechat_circle, R.id.tv_unlock_qzone,
                    R.id.tv_unlock_qq, R.id.tv_unlock_watch_ad, R.id.iv_unlock_close);
        }

        /**
         * Setting the text also makes the view visible.
         */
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
            // Any style other than BOTTOM, null included, only centers the dialog and leaves the
            // width unchanged.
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
            // Dismissing before any check means every click, an unmatched id included, closes the
            // dialog.
            dismiss();
            // Sharing also depends on a listener: without one, the share buttons only close the
            // dialog.
            if (listener == null || viewId == R.id.iv_unlock_close) {
                return;
            }
            BaseDialog dialog = getDialog();
            SHARE_MEDIA platform;
            if (viewId == R.id.tv_unlock_wechat) {
                platform = SHARE_MEDIA.WEIXIN;
                listener.onWechat(dialog);
            } else if (viewId == R.id.tv_unlock_wechat_circle) {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                listener.onWechatMoments(dialog);
            } else if (viewId == R.id.tv_unlock_qzone) {
                platform = SHARE_MEDIA.QZONE;
                listener.onQzone(dialog);
            } else if (viewId == R.id.tv_unlock_qq) {
                platform = SHARE_MEDIA.QQ;
                listener.onQQ(dialog);
            } else {
                // Watch-ad calls the listener and returns without sharing. Any other id does
                // nothing more.
                if (viewId == R.id.tv_unlock_watch_ad) {
                    listener.onWatchAd(dialog);
                }
                return;
            }
            // 分享选项：交给 listener，并像分享弹窗一样分享应用
            ShareHelper.ShareContentBuilder content = new ShareHelper.ShareContentBuilder(activity);
            content.setTitle(getString(R.string.app_name));
            content.setDescription(getString(R.string.share_app_desc));
            content.setThumbResId(R.drawable.ic_launcher_playstore_icon_elf);
            content.setUrl(AppConfig.getStoreUrl());
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(content.buildWeb())
                    .share();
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
