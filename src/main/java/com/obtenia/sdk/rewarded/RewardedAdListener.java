package com.obtenia.sdk.rewarded;

import com.obtenia.sdk.base.BaseAdListener;

/**
 * 激励广告回调
 */
public interface RewardedAdListener extends BaseAdListener {

    /**
     * 广告播放完成
     */
    void onAdPlayedCompleted();

    /**
     * 达到奖励条件
     */
    void onAdRewarded();
}
