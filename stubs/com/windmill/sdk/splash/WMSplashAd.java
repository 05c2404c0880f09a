// Stand-in for ToBid (com.windmill.sdk.splash) WMSplashAd: loads and shows a splash. No ad is ever
// loaded: loadAdAndShow reports no fill on the main thread and shows nothing.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;

public class WMSplashAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMSplashAdRequest request;
    private WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(ViewGroup container) {
        handler.post(() -> {
            if (listener != null) {
                listener.onSplashAdFailToLoad(new WindMillError(WindMillError.NO_FILL, "no ad fill (stand-in SDK)"),
                        request.placementId);
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
