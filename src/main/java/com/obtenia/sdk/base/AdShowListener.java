package com.obtenia.sdk.base;

import com.obtenia.sdk.http.entity.AdBid;

/**
 * 广告展示回调
 */
public interface AdShowListener {

    /**
     * 广告展示回调。
     */
    default void onAdShown(AdBid ad) {
    }

    /**
     * 广告关闭回调。
     */
    void onAdClosed();

    /**
     * 广告奖励回调。
     */
    default void onAdRewarded() {
    }

}
