package app.common.ads.core;

import android.view.View;

/**
 * 信息流广告回调。加载器调用 onAdRendered / onAdFailed / onAdDismissed。
 */
public interface NativeAdCallback {

    /**
     * 广告渲染成功
     */
    default void onAdRendered(View adView, int width, int height) {
    }

    /**
     * 广告加载或渲染失败
     */
    default void onAdFailed() {
    }

    /**
     * 用户关闭（不喜欢）广告，广告视图已移除
     */
    default void onAdDismissed(View adView) {
    }
}
