/*
 * Share-dialog callbacks that report the outcome through toasts on the IconFragment passed in;
 * cancel and error each show their own toast for any platform.
 */
package com.sytenia.iconelf.ui.fragment;

import com.sytenia.iconelf.R;

import analytics.Analytics;
import app.push.SharePlatform;
import app.push.ShareHelper;

/**
 * 分享结果回调
 */
public class ShareResultListener implements ShareHelper.ShareCallback {
    private final IconFragment fragment;
    public ShareResultListener(final IconFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResult2(SharePlatform sharePlatform) {
        // Only a QQ result shows the success toast and logs the success event; a result from any
        // other platform does nothing.
        if (sharePlatform == SharePlatform.QQ) {
            fragment.toast(R.string.shared_success);
            Analytics.logEvent(fragment.getContext(), "event_id_share_app_success");
        }
    }

    @Override
    public void onCancel2(SharePlatform sharePlatform) {
        fragment.toast(R.string.shared_cancel);
    }

    @Override
    public void onError2(SharePlatform sharePlatform, Throwable throwable) {
        fragment.toast(R.string.shared_error);
    }
}
