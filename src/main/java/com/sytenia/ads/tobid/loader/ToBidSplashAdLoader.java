/*
 * Loads a splash ad through the WindMill SDK, shows it in the given container and tells a
 * SplashAdCallback when the splash is over. loadSplashAd resets the click and finish flags, builds
 * the listener only when none exists, and requests load-and-show with SDK auto-hide disabled. Each
 * load reports onAdFinished at most once, from either the close event or a delayed step after a
 * click. A disabled switch or a load failure reports onAdUnavailable instead. On the activity's
 * ON_DESTROY the container is emptied and destroy releases the ad and cancels posted work.
 */
package com.sytenia.ads.tobid.loader;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import core.common.ads.api.AdSwitches;
import core.common.ads.api.SplashAdCallback;
import app.log.Logger;
import app.account.data.user.UserIdHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告加载器
 */
public class ToBidSplashAdLoader {
    private static final String logTag = "ToBidSDK_NOVA_" + ToBidSplashAdLoader.class.getSimpleName();
    private WMSplashAd splashAd;
    private WMSplashAdListener splashAdListener;
    private boolean isLoading = false;
    private boolean isShowing = false;
    /**
     * Set by a click on the current splash and reset by each load. Callers read it through
     * isAdClicked.
     */
    private boolean adClicked;
    /**
     * Guard that lets onAdFinished fire once per load. It is read and set only inside tasks posted
     * to the main-thread handler.
     */
    private boolean finishReported;
    private boolean autoHideEnabled = true;
    /**
     * Listener results are posted here so callbacks run on the main thread, and destroy can cancel
     * those still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static String getLogTag() {
        return logTag;
    }

    /**
     * 释放资源
     */
    public void destroy() {
        Logger.info(logTag, "destroy");
        // The field keeps its reference after destroy; the next load overwrites it.
        if (splashAd != null) {
            splashAd.destroy();
        }
        // With the listener cleared, the next loadSplashAd builds a new one that captures that
        // call's activity and callback.
        splashAdListener = null;
        // Cancels the delayed click step and any queued finish or unavailable report, so none
        // reaches the caller after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否点击了广告
     *
     * @return true—点击了广告；false—未点击广告
     */
    public boolean isAdClicked() {
        return adClicked;
    }

    /**
     * 加载开屏广告
     *
     * @param activity    当前Activity
     * @param container   广告父容器
     * @param splashCallback 自定义拓展，回调写在{@link SplashAdCallback}
     */
    public void loadSplashAd(@NonNull final AppCompatActivity activity, @NonNull final ViewGroup container, @NonNull final SplashAdCallback splashCallback) {
        if (!AdSwitches.splashAdEnabled) {
            Logger.info(logTag, "loadSplashAd: ad not enable");
            // Reported synchronously, whereas a load failure is posted to the handler.
            splashCallback.onAdUnavailable();
            return;
        }

        adClicked = false;
        finishReported = false;

        // A reused listener keeps the activity and callback of the call that created it, not those
        // of the current call.
        if (splashAdListener == null) {
            splashAdListener = new WMSplashAdListener() {

                private void proceedToNextActivity(AppCompatActivity activity, SplashAdCallback callback) {
                    // If the splash activity is already finishing or destroyed when the 3000 ms
                    // delay ends, nothing is reported.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        Logger.debug(logTag, "onSplashAdClicked: splash activity has been closed");
                        return;
                    }
                    Logger.debug(logTag, "onSplashAdClicked: next activity");
                    finishOnce(callback);
                }

                private void finishOnce(SplashAdCallback callback) {
                    // The check and the set run together on the main thread. Whichever of the
                    // close path and the click path runs first reports, and the other returns
                    // early.
                    handler.post(() -> {
                        if (finishReported) {
                            return;
                        }
                        finishReported = true;
                        callback.onAdFinished();
                    });
                }

                @Override
                public void onSplashAdSuccessPresent(AdInfo adInfo) {
                    Logger.debug(logTag, "onSplashAdSuccessPresent: adInfo = " + adInfo.toString());
                }

                @Override
                public void onSplashAdSuccessLoad(String placementId) {
                    Logger.debug(logTag, "onSplashAdSuccessLoad: placementId = " + placementId);
                }

                @Override
                public void onSplashAdFailToLoad(WindMillError error, String placementId) {
                    int errCode = error.getErrorCode();
                    String errMsg = error.getMessage();
                    Logger.error(logTag, "onSplashAdFailToLoad: errCode = " + errCode + ", errMsg = " + errMsg + ", placementId = " + placementId);
                    // Failure reports only onAdUnavailable; onAdFinished is not called for this
                    // load.
                    handler.post(splashCallback::onAdUnavailable);
                }

                @Override
                public void onSplashAdClicked(AdInfo adInfo) {

                    Logger.debug(logTag, "onSplashAdClicked: adInfo = " + adInfo.toString());
                    // Waits 3000 ms after a click before moving on. Whichever of this path and
                    // onSplashClosed comes first reports onAdFinished; the other does nothing.
                    adClicked = true;
                    // 延迟进入下一个页面
                    handler.postDelayed(() -> proceedToNextActivity(activity, splashCallback), 3000);
                }

                @Override
                public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                    Logger.debug(logTag, "onSplashClosed: adInfo = " + adInfo.toString());
                    finishOnce(splashCallback);
                }
            };
        }

        // 请求参数设置
        Map<String, Object> userData = new HashMap<>();
        final String userId = UserIdHelper.getUserId();
        userData.put("user_id", String.valueOf(userId));
        final WMSplashAdRequest request = new WMSplashAdRequest("YOUR_SPLASH_PLACEMENT_ID", userId, userData);
        request.setDisableAutoHideAd(true); // 关闭自动隐藏开屏广告

        // 加载开屏广告
        splashAd = new WMSplashAd(activity, request, splashAdListener);
        // One call both loads the ad and shows it into the container. Success and failure arrive
        // only through the listener.
        splashAd.loadAdAndShow(container);

        // 自动销毁资源
        Lifecycle lifecycle = activity.getLifecycle();
        // An observer is added on every load, with no check for one already present. Each observer
        // removes itself on ON_DESTROY.
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this);
                    // Removes the ad's views from the container before the SDK ad is released.
                    container.removeAllViews();
                    destroy();
                }
            }
        });
    }

}
