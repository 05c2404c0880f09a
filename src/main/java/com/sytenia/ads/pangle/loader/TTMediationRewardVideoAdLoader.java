/*
 * Loads and shows a mediated rewarded-video ad and relays its events to one RewardAdCallback.
 * loadRewardVideoAd builds the request slot and creates a load listener and an interaction
 * listener once, reusing them on later calls. The load listener stores the received ad in
 * rewardVideoAd, and showRewardVideoAd shows that ad when its mediation manager reports ready, or
 * else starts another load. A load error, a playback error or a close each post a new load on the
 * main-thread handler after timeoutMs, so a new ad is requested without the caller asking. On the
 * activity's ON_DESTROY an observer calls release(), which destroys the ad's mediation resources,
 * drops the listeners and callback, and cancels pending reloads.
 */
package com.sytenia.ads.pangle.loader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import core.common.ads.api.AdSwitches;
import core.common.ads.api.RewardAdCallback;
import core.common.ads.loader.base.BaseAdLoader;
import app.log.Logger;
import app.account.data.user.UserIdHelper;

import java.util.Objects;

/**
 * 激励视频广告加载器
 */
public class TTMediationRewardVideoAdLoader extends BaseAdLoader {

    /**
     * Shares its prefix with the splash loader's tag, so log lines from both loaders can be
     * filtered by one string.
     */
    private static final String logTag = "TMediationSDK_GALAXY_" + TTMediationRewardVideoAdLoader.class.getSimpleName();

    /**
     * Holds the ad from whichever of onRewardVideoAdLoad or onRewardVideoCached ran last;
     * showRewardVideoAd checks its mediation manager for readiness before showing it.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Created on the first load and reused by every later load until release() sets it to null;
     * the next load then builds a new one that captures that call's activity.
     */
    private TTAdNative.RewardVideoAdListener rewardVideoAdListener;
    /**
     * Built and cleared together with the load listener, but attached to an ad only inside
     * showRewardVideoAd.
     */
    private TTRewardVideoAd.RewardAdInteractionListener interactionListener;
    /**
     * Read when each event fires rather than captured, so events and reloads reach whatever
     * callback was stored last; it is null after release(), and each use checks for null.
     */
    private RewardAdCallback loadCallback;
    /**
     * The lifecycle that already carries this loader's observer, compared by identity; it returns
     * to null when that lifecycle is destroyed.
     */
    private Lifecycle observedLifecycle;

    // 重新加载广告前的延迟时间
    public final int timeoutMs = 3000;
    /**
     * Bound to the main looper, so delayed reloads run on the UI thread; release() cancels every
     * pending one.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs from the ON_DESTROY observer. Because the listeners become null, the next
     * loadRewardVideoAd builds new ones bound to the new activity instead of the destroyed one.
     */
    public void release() {
        Logger.info(logTag, "destroy");
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
        loadCallback = null;
        rewardVideoAdListener = null;
        interactionListener = null;
        // A null token removes all pending callbacks and messages, so a reload scheduled by an
        // error or a close cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only logs: isRewardValid and rewardType are not read here. Null extras return at once, and a
     * missing verification flag reads as false from Bundle.getBoolean, so nothing is logged unless
     * server-side verification is reported as on.
     */
    public void logServerVerifyInfo(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        if (extraInfo == null) return;
        // 判断是否开启了服务端验证
        if (extraInfo.getBoolean("isGroMoreServerSideVerify")) {
            // 开发者服务器回传的 reason，开发者不传时为空
            int reason = extraInfo.getInt("reason");
            Logger.info(logTag, "开发者服务器回传的 reason，开发者不传时为空，reason：" + reason);

            // GroMore 服务端验证异常时的错误信息，未发生异常时为 0 或 20000
            int errorCode = extraInfo.getInt("errorCode");
            String errMsg = extraInfo.getString("errorMsg");
            Logger.info(logTag, "GroMore 服务端验证异常时的错误信息，未发生异常时为 0 或 20000，errorCode：" + errorCode + ", errMsg：" + errMsg);

            // 开发者通过 AdSlot 传入的 extra 信息，会透传给媒体的服务器。开发者不传时为空
            String extra = extraInfo.getString("gromoreExtra");
            Logger.info(logTag, "开发者通过 AdSlot 传入的 extra 信息，会透传给媒体的服务器。开发者不传时为空，extra：" + extra);

            // GroMore 服务端验证产生的transId，一次广告播放会产生的唯一的 transId
            String transId = extraInfo.getString("transId");
            Logger.info(logTag, "GroMore 服务端验证产生的transId，一次广告播放会产生的唯一的 transId：" + transId);
        }
    }

    /**
     * Starts an asynchronous request whose ad arrives later in rewardVideoAdListener; nothing here
     * shows it. With the reward switch off no request is made and the callback gets onReward
     * immediately, so the caller proceeds as if the user had been rewarded.
     */
    public void loadRewardVideoAd(@NonNull final AppCompatActivity activity,
                                  RewardAdCallback callback) {
        // The callback is stored before the switch check. The reloads, showRewardVideoAd and the
        // ad's events all use the callback of the most recent call.
        this.loadCallback = callback;
        if (!AdSwitches.rewardAdEnabled) {
            Logger.verbose(logTag, "loadRewardVideoAd: ad not enable");
            if (Objects.nonNull(callback)) {
                callback.onReward();
            }
            return;
        }

        // A new native loader is created for the given activity on every call, while the listeners
        // handed to it may come from an earlier call.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // 创建激励视频广告请求参数 AdSlot
        AdSlot rewardVideoAdSlot = new AdSlot.Builder()
                .setCodeId("102145289")
                .setOrientation(1)
                .setUserID(UserIdHelper.getUserId())
                //MediationAdSlot构造
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)
                        .setVolume(1.0f)
                        .setAllowShowCloseBtn(true)
                        //以下为服务器端验证参数
                        .setRewardName("金币")
                        .setRewardAmount(1)
                        .setUseSurfaceView(false)
                        .setBidNotify(true)
                        .build())
                .build();

        // 创建广告加载监听
        if (rewardVideoAdListener == null) {
            // The listener is built only while the field is null. The activity captured here
            // stays that of the first call until release() clears the field.
            rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
                // Each failure schedules one more attempt after timeoutMs, for example 3000 ms
                // later, using the activity captured when the listener was built and the callback
                // stored when the task runs; attempts continue until a load succeeds or release()
                // clears the handler.
                @Override
                public void onError(int code, String message) {
                    Logger.error(logTag, "onError: code = " + code + ", msg = " + message);
                    // 延迟后重新加载激励视频广告
                    handler.postDelayed(() -> {
                        Logger.info(logTag, "onError: 重新请求激励视频广告");
                        loadRewardVideoAd(activity, loadCallback);
                    }, timeoutMs);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Logger.info(logTag, "onRewardVideoAdLoad");
                    // This and the cached callback write the same field, so the later of the two
                    // decides which ad gets shown.
                    rewardVideoAd = ad;
                }

                @Override
                public void onRewardVideoCached() {
                    Logger.info(logTag, "onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    Logger.info(logTag, "onRewardVideoCached");
                    rewardVideoAd = ad;
                }
            };
        }

        // Attached to an ad only in showRewardVideoAd, so none of these events fire for an ad that
        // was loaded but never shown.
        if (interactionListener == null) {
            interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdVideoBarClick() {
                    Logger.info(logTag, "onAdVideoBarClick");
                    if (Objects.nonNull(loadCallback)) {
                        loadCallback.onAdClick();
                    }
                }

                @Override
                public void onAdShow() {
                    Logger.info(logTag, "onAdShow");
                    if (hasMediationManager(rewardVideoAd)) {
                        logMediationInfo(logTag, rewardVideoAd.getMediationManager());
                    }
                    if (Objects.nonNull(loadCallback)) {
                        loadCallback.onAdShow();
                    }
                }

                @Override
                public void onAdClose() {
                    // The caller hears of the close first; the next ad is requested 3000 ms later
                    // so that one can be ready for the next show.
                    Logger.info(logTag, "onAdClose");
                    if (Objects.nonNull(loadCallback)) {
                        loadCallback.onAdClose();
                    }

                    // 广告关闭后延迟预加载下一个广告
                    handler.postDelayed(() -> {
                        Logger.info(logTag, "onAdClose: 预加载下一个广告");
                        loadRewardVideoAd(activity, loadCallback);
                    }, timeoutMs);
                }

                @Override
                public void onVideoComplete() {
                    Logger.info(logTag, "onVideoError");
                }

                @Override
                public void onVideoError() {
                    // A playback failure notifies no callback; the only reaction is another load
                    // after timeoutMs.
                    Logger.info(logTag, "onVideoError");
                    // 播放失败时延迟后重新加载激励视频广告
                    handler.postDelayed(() -> {
                        Logger.info(logTag, "onVideoError: 重新请求激励视频广告");
                        loadRewardVideoAd(activity, loadCallback);
                    }, timeoutMs);
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // Only logs; the reward reaches the caller from onRewardArrived, not from
                    // here.
                    Logger.info(logTag, "onRewardArrived: rewardVerify = " + rewardVerify + ", rewardAmount = " + rewardAmount + ", rewardName = " + rewardName + ", errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    // Bundle.toString is called only when extras exist, so a null Bundle logs as
                    // null.
                    String extraInfoString = extraInfo == null ? null : extraInfo.toString();
                    Logger.info(logTag, "onRewardArrived: isRewardValid = " + isRewardValid + ", rewardType = " + rewardType + ", extraInfo = " + extraInfoString);
                    // 打印服务端验证信息
                    logServerVerifyInfo(isRewardValid, rewardType, extraInfo);

                    // An invalid reward is logged and dropped: the caller gets no onReward and no
                    // other notice.
                    if (!isRewardValid) {
                        Logger.info(logTag, "onRewardArrived: reward is not valid");
                        return;
                    }
                    if (Objects.nonNull(loadCallback)) {
                        loadCallback.onReward();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    Logger.info(logTag, "onSkippedVideo");
                }
            };
        }

        // 请求广告
        ttAdNative.loadRewardVideoAd(rewardVideoAdSlot, rewardVideoAdListener);
        // 生命管理
        final Lifecycle lifecycle = activity.getLifecycle();
        // One observer is added per activity lifecycle, not on every load call. It removes
        // itself on ON_DESTROY and calls release().
        if (observedLifecycle != lifecycle) {
            // The lifecycle is recorded here, so a second load from the same activity skips this
            // block and adds no second observer.
            observedLifecycle = lifecycle;
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(this);
                        // Cleared only if no later load from another activity has replaced the
                        // field, so that activity's record is kept.
                        if (observedLifecycle == lifecycle) observedLifecycle = null;
                        // 资源释放
                        release();
                    }
                }
            });
        }
    }

    /**
     * Shows only when an ad exists and its mediation manager reports ready. Otherwise it starts a
     * load with the stored callback and returns, and the caller must call this again later,
     * because a finished load shows nothing by itself.
     */
    public void showRewardVideoAd(@NonNull final AppCompatActivity rewardActivity) {
        // 广告就绪时展示，否则重新加载

        if (rewardVideoAd == null || rewardVideoAd.getMediationManager() == null || !rewardVideoAd.getMediationManager().isReady()) {
            Logger.verbose(logTag, "showRewardVideoAd: 请先加载广告或等待广告加载完毕后再展示");
            loadRewardVideoAd(rewardActivity, loadCallback);
            return;
        }

        Logger.verbose(logTag, "showRewardVideoAd: 可以展示广告");
        //设置下载监听
        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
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
                Logger.info(logTag, "onDownloadFailed: totalBytes = " + totalBytes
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
        });

        // Attached just before showing, so this show's events reach loadCallback and the close
        // triggers the next preload.
        rewardVideoAd.setRewardAdInteractionListener(interactionListener);
        rewardVideoAd.showRewardVideoAd(rewardActivity);
    }

}
