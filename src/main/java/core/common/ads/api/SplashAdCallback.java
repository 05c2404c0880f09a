package core.common.ads.api;

/**
 * 开屏广告结果：无广告可展示，或广告展示结束，两者都应进入下一页
 */
public interface SplashAdCallback {

    /**
     * 广告不可用（关闭、加载失败）
     */
    default void onAdUnavailable() {
    }

    /**
     * 广告展示结束（关闭、点击跳转）
     */
    default void onAdFinished() {
    }
}
