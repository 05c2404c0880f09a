package com.obtenia.sdk.base;

import com.obtenia.sdk.http.common.AdError;

/**
 * 各类广告共用的事件回调
 */
public interface BaseAdListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告加载失败（包括无广告填充）
     */
    void onAdLoadError(AdError error);

    /**
     * 广告展示
     */
    void onAdShown();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告播放或渲染出错
     */
    void onAdPlayError(AdError error);
}
