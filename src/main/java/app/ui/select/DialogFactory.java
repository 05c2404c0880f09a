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
import app.push.SharePlatform;

/**
 *    desc   : 分享或看广告解锁的弹窗
 */
public final class DialogFactory {

    public static class Builder extends BaseDialog.Builder<Builder> implements ShareHelper.ShareCallback {

        private final Activity activity;
        private DialogListener listener;

        private final TextView titleView;
        private final TextView messageView;

        public Builder(Activity activity) {
            super(activity);
            this.activity = activity;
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
            SHARE_MEDIA platform;
            if (viewId == R.id.tv_unlock_wechat) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if (viewId == R.id.tv_unlock_wechat_circle) {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (viewId == R.id.tv_unlock_qzone) {
                platform = SHARE_MEDIA.QZONE;
            } else if (viewId == R.id.tv_unlock_qq) {
                platform = SHARE_MEDIA.QQ;
            } else {
                if (viewId == R.id.tv_unlock_watch_ad) {
                    listener.onWatchAd(getDialog());
                }
                return;
            }
            // 分享应用，和分享弹窗一样；分享完成后再把选择交给 listener
            ShareHelper.ShareContentBuilder content = new ShareHelper.ShareContentBuilder(activity);
            content.setTitle(getString(R.string.app_name));
            content.setDescription(getString(R.string.share_app_desc));
            content.setThumbResId(R.drawable.ic_launcher_playstore_icon_elf);
            content.setUrl(AppConfig.getStoreUrl());
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(content.buildWeb())
                    .setCallback(new ShareHelper.ShareListenerAdapter(platform, this))
                    .share();
        }

        @Override
        public void onResult2(SharePlatform platform) {
            BaseDialog dialog = getDialog();
            if (platform == SharePlatform.WECHAT) {
                listener.onWechat(dialog);
            } else if (platform == SharePlatform.CIRCLE) {
                listener.onWechatCircle(dialog);
            } else if (platform == SharePlatform.QZONE) {
                listener.onQzone(dialog);
            } else if (platform == SharePlatform.QQ) {
                listener.onQQ(dialog);
            }
        }
    }

    /**
     * HomeActivity 的写法
     */
    public static final class DialogFactoryBuilder extends Builder {

        public DialogFactoryBuilder(Activity activity) {
            super(activity);
        }
    }

    /**
     * 解锁方式回调，各处的方法名都可以重写
     */
    public interface DialogListener {

        default void onWechat(BaseDialog dialog) {
            onWechatClick(dialog);
        }

        default void onWechatClick(BaseDialog dialog) {}

        default void onWechatCircle(BaseDialog dialog) {
            onWechatMoments(dialog);
        }

        default void onWechatMoments(BaseDialog dialog) {
            onWechatCircleClick(dialog);
        }

        default void onWechatCircleClick(BaseDialog dialog) {}

        default void onQzone(BaseDialog dialog) {
            onQzoneClick(dialog);
        }

        default void onQzoneClick(BaseDialog dialog) {}

        default void onQQ(BaseDialog dialog) {
            onQq(dialog);
        }

        default void onQq(BaseDialog dialog) {
            onQqClick(dialog);
        }

        default void onQqClick(BaseDialog dialog) {}

        default void onWatchAd(BaseDialog dialog) {
            onWatchAdClick(dialog);
        }

        default void onWatchAdClick(BaseDialog dialog) {}
    }
}
