// Stand-in for ToBid (com.windmill.sdk.reward) WMRewardAd: a reward video. No ad is ever loaded and
// no reward granted: loadAd stays unanswered (the app's loader retries every 3 s after each load
// error), isReady is false, and show does nothing.
package com.windmill.sdk.reward;

import android.app.Activity;

import java.util.HashMap;

public class WMRewardAd {

    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // 不回调：不加载广告，也不发放奖励
    }

    public boolean isReady() {
        return false;
    }

    public void show(Activity activity, HashMap<String, String> options) {
    }

    public void destroy() {
        listener = null;
    }
}
