/*
 * Shows a splash ad by rendering the loaded bid into a view and attaching it to a container.
 * showAd(Activity) takes the window's decor view and delegates to showAd(ViewGroup). That method
 * first checks canShowAd from the base loader, then asks the inherited render manager for a view.
 * When either step yields nothing, it reports INVALID_AD or RANDER_FAILED to the listener instead
 * of attaching anything.
 */
package com.obtenia.sdk.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obtenia.sdk.base.AdLoader;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.entity.AdWebBridge;
import app.log.Logger;
import com.obtenia.sdk.tools.ObjectUtils;

/**
 * 开屏广告
 */
public class SplashAd extends AdLoader<SplashAdListener> {

    private static final String TAG = "SplashAd";

    public SplashAd(Context context, String adUnitId) {
        super(context, adUnitId, AdFormatEnum.SPLASH.getValue());
    }

    @Override
    public void showAd(Activity activity) {
        // The decor view is the window's root, so the ad is added above all of the activity's own
        // content.
        ViewGroup viewGroup = (ViewGroup) (activity.getWindow()).getDecorView();
        showAd(viewGroup);
    }

    public void showAd(ViewGroup viewGroup) {
        boolean showAdResult = canShowAd();
        Logger.d(TAG, "showAd: result = " + showAdResult);
        SplashAdListener splashAdListener = getAdListener();
        if (!showAdResult) {
            if (ObjectUtils.isNotNull(splashAdListener)) {
                splashAdListener.onAdLoadError(AdError.INVALID_AD);
            }
            return;
        }
        // A null result means the render manager rejected the bid; that manager has already sent
        // its own play error to the listener before RANDER_FAILED is sent below.
        View renderedView = mAdViewRenderManager.renderAdView(getContext(), getSeatBid(), AdFormatEnum.SPLASH.getValue(),
                getAdListener(), getAdDownloadListener());
        if (renderedView != null) {
            AdWebBridge adWebBridge = mAdViewRenderManager.getWebBridge();
            Context context = getContext();
            // The bridge gets an activity only when the loader's context is an Activity; with an
            // application context it is left without one.
            if (ObjectUtils.isNotNull(adWebBridge) && ObjectUtils.isNotNull(context) && context instanceof Activity) {
                adWebBridge.setActivity((Activity) context);
            }
            // The render manager gives the view WRAP_CONTENT height; replacing it with
            // MATCH_PARENT in both directions makes the splash fill the container.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            renderedView.setLayoutParams(layoutParams);
            viewGroup.addView(renderedView);
        } else {
            if (ObjectUtils.isNotNull(splashAdListener)) {
                splashAdListener.onAdLoadError(AdError.RANDER_FAILED);
            }
        }
    }
}
