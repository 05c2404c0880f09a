// Stand-in for ToBid (com.windmill.sdk.reward) WMRewardAd: a reward video. No ad is ever loaded and
// no reward granted: loadAd reports no fill on the main thread, isReady is false, and show does
// nothing.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillError;

import java.util.HashMap;

public class WMRewardAd {

    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onVideoAdLoadError(new WindMillError(WindMillError.NO_FILL, "no ad fill (stand-in SDK)"),
                        request.placementId);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show(Activity activity, HashMap<String, String> options) {
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
