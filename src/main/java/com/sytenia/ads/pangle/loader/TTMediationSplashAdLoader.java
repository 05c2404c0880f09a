/*
 * Loads a mediated splash ad, places its rendered view into a container given by the caller and
 * reports the outcome through SplashAdCallback. loadSplashAd resets the click and finish flags,
 * builds the slot and creates three listeners once, reusing them on later calls. It then starts
 * the request with a 5000 ms timeout, and when the ad renders, the load listener attaches the
 * other two and swaps the splash view into the container. A load failure or a second render
 * failure posts onAdUnavailable; a close, or a click followed by 3000 ms with the activity still
 * alive, posts onAdFinished at most once per load through adFinished. On ON_DESTROY the container
 * is emptied and release() is called.
 */
package com.sytenia.ads.pangle.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;

import core.common.ads.api.AdSwitches;
import core.common.ads.api.SplashAdCallback;
import core.common.ads.api.util.AdViewUtils;
import core.common.ads.loader.base.BaseAdLoader;
import app.log.Logger;

public class TTMediationSplashAdLoader extends BaseAdLoader {

    /**
     * Passed to the SDK's loadSplashAd as the load timeout in milliseconds.
     */
    private static final int timeoutMs = 5000;
    private static final String logTag = "TMediationSDK_GALAXY_" + TTMediationSplashAdLoader.class.getSimpleName();

    /**
     * Every outcome callback except the switch-off case is posted through this main-looper
     * handler, so the caller hears on the UI thread; release() removes pending tasks, including
     * the delayed click task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The three listeners are built once and reused until release() nulls them; each captures the
     * activity, container and callback of the load call that created it, not those of later calls.
     */
    private TTAdNative.CSJSplashAdListener splashLoadListener;
    private CSJSplashAd.SplashAdListener splashAdListener;
    private TTAppDownloadListener downloadListener;
    //是否点击开屏广告
    private boolean splashClicked;
    /**
     * Set once onAdFinished has been posted, by a close or by the click timer, so the caller gets
     * it once per load; loadSplashAd resets it.
     */
    private boolean adFinished;
    //渲染失败后是否已重新加载过
    private boolean renderRetried;
    /**
     * Kept so that release() can destroy its mediation manager; it is set on render success.
     */
    private CSJSplashAd splashAd;


    /**
     * Runs from the ON_DESTROY observer. Nulling the listeners makes the next loadSplashAd build
     * new ones bound to its own activity, container and callback.
     */
    public void release() {
        Logger.info(logTag, "destroy");
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
        splashLoadListener = null;
        splashAdListener = null;
        downloadListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化/获取开屏广告请求参数
     *
     * @return 开屏广告请求对象
     */
    public MediationSplashRequestInfo createSplashRequestInfo() {
        // A new request object is built and logged on each call, and loadSplashAd places it inside
        // the mediation slot.
        MediationSplashRequestInfo splashRequestInfo = new MediationSplashRequestInfo(
                "pangle",
                "887950045",
                "YOUR_APP_ID",
                null
        ) {
        };
        Logger.info(logTag, "getMediationSplashRequestInfo: splashRequestInfo = " + splashRequestInfo);
        return splashRequestInfo;
    }

    /**
     * True from the first click until the next loadSplashAd resets it.
     */
    public boolean isSplashClicked() {
        return splashClicked;
    }


    public void loadSplashAd(@NonNull final AppCompatActivity activity,
                             @NonNull final ViewGroup container,
                             @NonNull final SplashAdCallback callback) {
        // With the switch off, the callback runs synchronously before this method returns, unlike
        // every other outcome, which is posted to the handler.
        if (!AdSwitches.splashAdEnabled) {
            callback.onAdUnavailable();
            return;
        }

        // The application context is used only to read the screen size, so the slot asks for an
        // image the size of the full screen.
        Context context = activity.getApplicationContext();
        splashClicked = false;
        adFinished = false;

        //1.step:获得TTAdNative的能力接口
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

        //2.step:创建开屏请求对象
        MediationSplashRequestInfo mediationSplashRequestInfo = createSplashRequestInfo();

        //3.step:创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102145381")
                .setImageAcceptedSize(AdViewUtils.getScreenWidth(context), AdViewUtils.getScreenHeight(context))
                //MediationAdSlot构造
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        //传入开屏参数
                        .setMediationSplashRequestInfo(mediationSplashRequestInfo)
                        .setSplashPreLoad(true)
                        .setBidNotify(true)
                        //摇一摇开关
                        .setSplashShakeButton(true)
                        .build())
                .build();

        //4.step:传入CSJSplashAdListener回调监听，处理加载过程中逻辑
        if (splashLoadListener == null) {
            splashLoadListener = new TTAdNative.CSJSplashAdListener() {

                @Override
                public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                    // Load success only logs; the view reaches the container later, in
                    // onSplashRenderSuccess.
                    Logger.info(logTag, "onSplashLoadSuccess");
                }

                @Override
                public void onSplashLoadFail(CSJAdError csjAdError) {
                    int code = csjAdError.getCode();
                    String msg = csjAdError.getMsg();
                    Logger.error(logTag, "onSplashLoadFail: code = " + code + ", msg = " + msg);
                    // Posted so the caller runs on the main thread after this SDK callback has
                    // returned.
                    handler.post(callback::onAdUnavailable);
                }

                //开屏广告渲染成功
                @Override
                public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                    Logger.info(logTag, "onSplashRenderSuccess");
                    splashAd = csjSplashAd;

                    //设置展示监听
                    csjSplashAd.setSplashAdListener(splashAdListener);
                    //设置下载监听
                    csjSplashAd.setDownloadListener(downloadListener);

                    View splashView = csjSplashAd.getSplashView();
                    // An Android view can have only one parent, so the splash view is detached
                    // from any earlier parent first; otherwise addView would throw.
                    AdViewUtils.removeFromParent(splashView);

                    // Earlier content, such as a previous splash view, is removed so the container
                    // holds only this ad.
                    container.removeAllViews();
                    container.addView(splashView);
                }

                //开屏广告渲染失败，重新加载一次
                @Override
                public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                    int code = csjAdError.getCode();
                    String msg = csjAdError.getMsg();
                    Logger.error(logTag, "onSplashRenderFail: code = " + code + ", msg = " + msg);
                    // A second render failure ends the splash as a load failure does, instead of
                    // reloading again.
                    if (renderRetried) {
                        handler.post(callback::onAdUnavailable);
                        return;
                    }
                    // Set before reloading, so a failure of the retry takes the branch above. The
                    // reload resets splashClicked and adFinished and reuses the same activity,
                    // container and callback.
                    renderRetried = true;
                    loadSplashAd(activity, container, callback);
                }
            };
        }

        //5.step:传入 SplashAdListener 回调监听，处理展示阶段事件监听
        if (splashAdListener == null) {
            splashAdListener = new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    Logger.info(logTag, "onSplashAdShow");
                    // Only logs mediation details; the caller is not told about the show.
                    if (hasMediationManager(csjSplashAd)) {
                        logMediationInfo(logTag, csjSplashAd.getMediationManager());
                    }
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    Logger.info(logTag, "onSplashAdClick");
                    // After 3000 ms, if the activity is still alive, onAdFinished is posted.
                    // Only the first of this task and onSplashAdClose posts onAdFinished.
                    splashClicked = true;
                    // A click at time t schedules this check for t + 3000 ms; if the user has
                    // closed the ad by then, adFinished is already true and the task does nothing.
                    handler.postDelayed(() -> {
                        // If the activity is finishing or destroyed, nothing is posted, and this
                        // click produces no onAdFinished.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            Logger.info(logTag, "onSplashAdClicked: splash activity has been closed");
                            return;
                        }
                        if (adFinished) {
                            return;
                        }
                        adFinished = true;
                        Logger.info(logTag, "onSplashAdClicked: next activity");
                        // Posting again defers the caller until the current handler task has
                        // finished.
                        handler.post(callback::onAdFinished);

                    }, 3000L);
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                    Logger.info(logTag, "onSplashAdClose: closeType = " + closeType);
                    // closeType only selects the log line. Every close ends in onAdFinished unless
                    // it was already posted.
                    switch (closeType) {
                        case 1:
                            Logger.info(logTag, "onSplashAdClose: 开屏广告点击跳过");
                            break;
                        case 2:
                            Logger.info(logTag, "onSplashAdClose: 开屏广告点击倒计时结束");
                            break;
                        case 3:
                            Logger.info(logTag, "onSplashAdClose: 点击跳转");
                            break;
                        case 4:
                            Logger.info(logTag, "onSplashAdClose: 视频类广告播放完成");
                            break;
                        default:
                            break;
                    }
                    if (!adFinished) {
                        adFinished = true;
                        handler.post(callback::onAdFinished);
                    }
                }
            };
        }

        //6.step:传入 TTAppDownloadListener 回调下载监听，处理下载阶段事件监听
        if (downloadListener == null) {
            // Only logs download progress; no callback of the caller is involved.
            downloadListener = new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.info(logTag, "onDownloadActive: totalBytes = " + totalBytes
                            + ", currBytes = " + currBytes + ", fileName = " + fileName
                            + ", appName = " + appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.info(logTag, "onDownloadPaused: totalBytes = " + totalBytes
                            + ", currBytes = " + currBytes + ", fileName = " + fileName
                            + ", appName = " + appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.info(logTag, "onDownloadFinished: totalBytes = " + totalBytes
                            + ", currBytes = " + currBytes + ", fileName = " + fileName
                            + ", appName = " + appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Logger.info(logTag, "onDownloadFinished: totalBytes = " + totalBytes
                            + ", fileName = " + fileName + ", appName = " + appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Logger.info(logTag, "onInstalled: fileName = " + fileName + ", appName = " + appName);
                }

                @Override
                public void onIdle() {
                    Logger.info(logTag, "onIdle");
                }
            };
        }

        //7.step:加载开屏广告
        adNative.loadSplashAd(adSlot, splashLoadListener, timeoutMs);

        // 生命管理
        final Lifecycle lifecycle = activity.getLifecycle();
        // Each loadSplashAd call adds its own observer, including the reload after a render
        // failure, and each one removes itself on ON_DESTROY.
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this);
                    // 开屏广告移除
                    container.removeAllViews();
                    // 资源释放
                    release();
                }
            }
        });
    }

}
