/*
 * Bottom share sheet. The setters fill one ShareHelper content builder with title, description,
 * thumbnail resource or bitmap and url, and each setter has alias names. Any click dismisses. The
 * four platform buttons map to a SHARE_MEDIA and start a ShareAction with web media built at click
 * time, while cancel only closes. An optional ShareCallback is wrapped with the chosen platform in
 * a ShareListenerAdapter. The nested Builder subclass adds nothing.
 */
package com.kit.app.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.annotation.SingleClick;
import app.push.ShareHelper;
import app.ui.util.AnimStyle;

/**
 *    desc   : 分享弹窗：选择平台后通过友盟分享链接
 */
public final class ShareDialog {

    public static class ShareBuilder extends BaseDialog.Builder<ShareBuilder> {

        private final Activity activity;
        /**
         * A single content builder lives as long as the dialog. Setter values accumulate in it and
         * are read only when a platform is clicked.
         */
        private final ShareHelper.ShareContentBuilder content;
        private ShareHelper.ShareCallback listener;

        public ShareBuilder(Activity activity) {
            super(activity);
            this.activity = activity;
            content = new ShareHelper.ShareContentBuilder(activity);
            setContentView(R.layout.share_dialog);
            setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOnClickListener(R.id.tv_share_wechat, R.id.tv_share_wechat_circle, R.id.tv_share_qq,
                    R.id.tv_share_qzone, R.id.tv_share_cancel);
        }

        public ShareBuilder setTitle(String title) {
            content.setTitle(title);
            return this;
        }

        public ShareBuilder setShareTitle(String title) {
            return setTitle(title);
        }

        public ShareBuilder setDescription(String description) {
            content.setDescription(description);
            return this;
        }

        public ShareBuilder setShareDescription(String description) {
            return setDescription(description);
        }

        public ShareBuilder setLogo(@DrawableRes int id) {
            content.setThumbResId(id);
            return this;
        }

        public ShareBuilder setIcon(@DrawableRes int id) {
            return setLogo(id);
        }

        public ShareBuilder setShareLogo(@DrawableRes int id) {
            return setLogo(id);
        }

        public ShareBuilder setShareBitmap(Bitmap bitmap) {
            content.setThumbBitmap(bitmap);
            return this;
        }

        public ShareBuilder setUrl(String url) {
            content.setUrl(url);
            return this;
        }

        public ShareBuilder setShareUrl(String url) {
            return setUrl(url);
        }

        public ShareBuilder setListener(ShareHelper.ShareCallback listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Dismissing first means cancel, which lands in the final else branch, only closes the
            // sheet.
            dismiss();
            int viewId = view.getId();
            SHARE_MEDIA platform;
            if (viewId == R.id.tv_share_wechat) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if (viewId == R.id.tv_share_wechat_circle) {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (viewId == R.id.tv_share_qq) {
                platform = SHARE_MEDIA.QQ;
            } else if (viewId == R.id.tv_share_qzone) {
                platform = SHARE_MEDIA.QZONE;
            } else {
                return;
            }
            // buildWeb() runs on each click, so the share uses whatever content was set up to that
            // moment.
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(content.buildWeb())
                    .setCallback(listener == null ? null : new ShareHelper.ShareListenerAdapter(platform, listener))
                    .share();
        }
    }

    /**
     * 另一种写法
     */
    public static final class Builder extends ShareBuilder {

        /**
         * Same behavior as ShareBuilder under the name Builder.
         */
        public Builder(Activity activity) {
            super(activity);
        }
    }
}
