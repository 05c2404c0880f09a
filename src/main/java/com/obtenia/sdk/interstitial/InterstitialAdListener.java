package com.obtenia.sdk.interstitial;

import com.obtenia.sdk.base.BaseAdListener;

/**
 * 插屏广告回调
 */
public interface InterstitialAdListener extends BaseAdListener {

    /**
     * 广告播放完成
     */
    void onAdPlayedCompleted();
}
