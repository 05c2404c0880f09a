/*
 * Shows an interstitial ad. The shared render manager builds a view from the loaded seat bid, and
 * that view is laid over the whole window of the given activity. The loader's ad and download
 * listeners are passed to the renderer so the view can report its own events.
 */
package com.obtenia.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obtenia.sdk.base.AdLoader;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.entity.AdWebBridge;
import com.obtenia.sdk.tools.ObjectUtils;

public class InterstitialAd extends AdLoader<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId, AdFormatEnum.INTERSTITIAL.getValue());
    }

    @Override
    public void showAd(final Activity activity) {
        // A null view means rendering produced nothing, so the method returns before touching the
        // window.
        View adView = mAdViewRenderManager.renderAdView(getContext(), getSeatBid(), AdFormatEnum.INTERSTITIAL.getValue(), getAdListener(), getAdDownloadListener());
        if (adView == null) {
            return;
        }

        AdWebBridge webBridge = mAdViewRenderManager.getWebBridge();
        if (ObjectUtils.isNotNull(webBridge) && ObjectUtils.isNotNull(activity)) {
            webBridge.setActivity(activity);
        }
        // The decor view is the window's root, so the full-size ad sits above all of the
        // activity's content.
        ViewGroup contentView = (ViewGroup) (activity.getWindow().getDecorView());
        adView.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(adView, layoutParams);
    }

}
