/*
 * Renders a native ad into a view that the host app places itself. The view is kept so that
 * getNativeView can hand it out and destroy can recycle it. Rendering runs as a posted runnable,
 * and the listener learns the outcome through onAdRendered or onAdRenderError.
 */
package com.obtenia.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obtenia.sdk.base.AdLoader;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.entity.AdWebBridge;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.ViewRecycler;

public class NativeAd extends AdLoader<NativeAdListener> {

    /**
     * Stays null until renderAd runs while an ad can be shown, so callers of getNativeView must
     * handle null.
     */
    private View mNativeView;

    public NativeAd(Context context, String placementId) {
        super(context, placementId, AdFormatEnum.NATIVE.getValue());
    }

    @Override
    public void destroy() {
        super.destroy();
        ViewRecycler.recycle(mNativeView);
    }

    public View getNativeView() {
        return mNativeView;
    }

    public void renderAd() {
        postRunnable(() -> {
            NativeAdListener internalAdListener = getAdListener();
            // When canShowAd is false, no view is built and the listener only receives
            // UNABLE_TO_RENDER.
            if (canShowAd()) {
                mNativeView = mAdViewRenderManager.renderAdView(getContext(), getSeatBid(), AdFormatEnum.NATIVE.getValue(), internalAdListener, getAdDownloadListener());
                AdWebBridge webBridge = mAdViewRenderManager.getWebBridge();
                Context context = getContext();
                // The bridge gets an activity only when the loader's context is itself an
                // Activity; an application context leaves it unset.
                if (ObjectUtils.isNotNull(webBridge) && ObjectUtils.isNotNull(context) && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    webBridge.setActivity(activity);
                }
                if (ObjectUtils.isNotNull(internalAdListener) && ObjectUtils.isNotNull(mNativeView)) {
                    internalAdListener.onAdRendered(mNativeView, mNativeView.getMeasuredWidth(), mNativeView.getMeasuredHeight());
                }
            } else {
                if (ObjectUtils.isNotNull(internalAdListener)) {
                    internalAdListener.onAdRenderError(AdError.UNABLE_TO_RENDER);
                }
            }
        });
    }

}
