/*
 * Interstitial ad events. Every method has an empty default, so callers override only what they
 * need.
 */
package app.core.ads.listener;

/**
 * 插屏广告回调
 */
public interface InterstitialAdCallback {

    default void onAdLoaded() {
    }

    default void onAdFailed() {
    }

    default void onAdShow() {
    }

    default void onAdClicked() {
    }

    default void onAdClose() {
    }

    /**
     * 插全屏视频看完
     */
    default void onRewardVerify() {
    }
}
