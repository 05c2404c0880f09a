package app.common.ads.core;

import android.view.View;

/**
 * 信息流广告回调。加载器调用 onAdRendered / onAdFailed / onAdDismissed，
 * 其余方法是同一事件在各页面中的写法，默认逐级转发。
 */
public interface NativeAdCallback {

    /**
     * 广告渲染成功
     */
    default void onAdRendered(View adView, int width, int height) {
        onAdLoaded(adView, width, height);
    }

    default void onAdLoaded(View adView, int width, int height) {
        onNativeAdRendered(adView, width, height);
    }

    default void onNativeAdRendered(View adView, int width, int height) {
    }

    /**
     * 广告加载或渲染失败
     */
    default void onAdFailed() {
        onAdReady();
    }

    default void onAdReady() {
    }

    /**
     * 用户关闭（不喜欢）广告，广告视图已移除
     */
    default void onAdDismissed(View adView) {
        onAdClosed(adView);
    }

    default void onAdClosed(View adView) {
        onAdClose(adView);
    }

    default void onAdClose(View adView) {
        onNativeAdDisliked(adView);
    }

    default void onNativeAdDisliked(View adView) {
    }
}
