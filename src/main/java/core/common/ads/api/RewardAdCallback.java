package core.common.ads.api;

/**
 * 激励视频广告回调。加载器调用 onReward / onAdShow / onAdClose / onAdClick。
 */
public interface RewardAdCallback {

    /**
     * 获得奖励
     */
    default void onReward() {
    }

    /**
     * 广告展示
     */
    default void onAdShow() {
    }

    /**
     * 广告关闭
     */
    default void onAdClose() {
    }

    /**
     * 广告点击
     */
    default void onAdClick() {
    }

    /**
     * 视频播放完成
     */
    default void onVideoComplete() {
    }

    default void onAdLoaded() {
    }

    default void onAdFailed() {
    }
}
