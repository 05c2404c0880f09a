/*
 * Loads and plays rewarded video ads through the WindMill SDK and forwards show, click, reward and
 * close events to a RewardAdCallback. loadRewardVideoAd replaces any current ad with a new one.
 * After a close, a play error or a load error, the listener posts another load on the main-thread
 * handler after retryDelay ms, so a fresh ad is normally waiting. showRewardVideoAd plays the ad
 * only when the SDK reports it ready, and otherwise starts a load with the stored callback.
 * destroy runs directly or on the activity's ON_DESTROY; it releases the ad, drops the callbacks
 * and cancels pending reloads.
 */
package com.sytenia.ads.tobid.loader;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import core.common.ads.api.AdSwitches;
import core.common.ads.api.RewardAdCallback;
import app.log.Logger;
import app.account.data.user.UserIdHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频广告加载器
 */
public class ToBidRewardVideoAdLoader {
    private static final String logTag = "ToBidSDK_NOVA_" + ToBidRewardVideoAdLoader.class.getSimpleName();
    /**
     * The single live SDK ad. It is replaced on every load and set to null by destroy.
     */
    private WMRewardAd rewardAd;
    /**
     * Set by each load. showRewardVideoAd reuses it when it has to start a load. Listener events
     * use the callback captured by the load that built the listener, not this field.
     */
    private RewardAdCallback callback;
    private WMRewardAdListener rewardAdListener;
    /**
     * Lifecycle that already has a destroy observer. Repeated loads from the same activity are
     * compared against it, so they add no extra observers.
     */
    private Lifecycle observedLifecycle;
    /**
     * Delay in milliseconds before every automatic reload: 3000 ms is 3 s after the triggering
     * event.
     */
    public final int retryDelay = 3000;
    /**
     * Every reload is posted to this handler, so removeCallbacksAndMessages(null) in destroy
     * cancels all of them at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static String getLogTag() {
        return logTag;
    }

    /**
     * 释放资源
     */
    public void destroy() {
        if (rewardAd == null) {
            Logger.info(logTag, "destroy: ad is null");
        } else {
            Logger.info(logTag, "destroy");
            rewardAd.destroy();
            // Nulling the field makes showRewardVideoAd fall back to loading, and stops the next
            // load from destroying the ad again.
            rewardAd = null;
        }
        rewardAdListener = null;
        callback = null;
        // Drops reloads that are still waiting. Without this step, a posted reload would build a
        // new ad after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载激励视频广告
     *
     * @param activity       当前Activity
     * @param rewardCallback {@link RewardAdCallback}
     */
    public void loadRewardVideoAd(@NonNull final AppCompatActivity activity, RewardAdCallback rewardCallback) {
        callback = rewardCallback;
        // With rewarded ads switched off, the reward is granted at once: no ad is requested or
        // shown, and a null callback means nothing happens.
        if (!AdSwitches.rewardAdEnabled) {
            Logger.info(logTag, "loadRewardVideoAd: ad not enable");
            if (callback != null) {
                callback.onReward();
            }
            return;
        }

        if (rewardAd == null) {
            Logger.info(logTag, "loadRewardVideoAd: ad is null");
        } else {
            // The previous ad is destroyed before a new one is made, so the loader holds at most
            // one SDK ad at a time.
            rewardAd.destroy();
            rewardAd = null;
            Logger.info(logTag, "loadRewardVideoAd: ad destroy");
        }

        // 请求参数设置
        Map<String, Object> userData = new HashMap<>();
        final String userId = UserIdHelper.getUserId();
        // String.valueOf turns a null user id into the text "null" in the custom data, while the
        // request constructor receives the raw value.
        userData.put("user_id", String.valueOf(userId));
        final WMRewardAdRequest request = new WMRewardAdRequest("YOUR_REWARD_PLACEMENT_ID", userId, userData);

        // The listener is built on every load. Its callbacks use the activity and rewardCallback
        // captured on this call.
        rewardAdListener = new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Logger.debug(logTag, "onVideoAdLoadSuccess: placementId = " + placementId);
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Logger.debug(logTag, "onVideoAdPlayStart: adInfo = " + adInfo.toString());
                if (rewardCallback != null) {
                    rewardCallback.onAdShow();
                }
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Logger.debug(logTag, "onVideoAdPlayEnd: adInfo = " + adInfo.toString());
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                Logger.debug(logTag, "onVideoRewarded: adInfo = " + adInfo.toString());
                rewardInfo.getCustomData();
                if (rewardCallback != null) {
                    rewardCallback.onReward();
                }
            }

            @Override
            public void onVideoAdPlayError(WindMillError error, String placementId) {
                int errCode = error.getErrorCode();
                String errMsg = error.getMessage();
                Logger.error(logTag, "onVideoAdPlayError: errCode = " + errCode + ", errMsg = " + errMsg + ", placementId = " + placementId);
                // A play error is only logged and retried. The callback gets no failure event, and
                // the retry uses this call's activity and callback.
                handler.postDelayed(() -> reloadAfterPlayError(activity, rewardCallback), retryDelay);
            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Logger.debug(logTag, "onVideoAdClicked: adInfo = " + adInfo.toString());
                if (rewardCallback != null) {
                    rewardCallback.onAdClick();
                }
            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Logger.debug(logTag, "onVideoAdClosed: adInfo = " + adInfo.toString());
                if (rewardCallback != null) {
                    rewardCallback.onAdClose();
                }
                // The caller hears onAdClose first. The next ad is then preloaded 3000 ms later,
                // so a following show can find it ready.
                handler.postDelayed(() -> reloadAfterClosed(activity, rewardCallback), retryDelay);
            }

            @Override
            public void onVideoAdLoadError(WindMillError error, String placementId) {
                int errCode = error.getErrorCode();
                String errMsg = error.getMessage();
                Logger.error(logTag, "onVideoAdLoadError: errCode = " + errCode + ", errMsg = " + errMsg + ", placementId = " + placementId);
                // Each load error schedules another full load, so repeated failures retry every
                // 3000 ms until destroy cancels them. If the switch is off by then, that load
                // calls onReward instead.
                handler.postDelayed(() -> reloadAfterLoadError(activity, rewardCallback), retryDelay);
            }

            private void reloadAfterClosed(AppCompatActivity activity, RewardAdCallback callback) {
                Logger.debug(logTag, "onVideoAdClosed: 预加载下一个广告");
                // Calls the outer loadRewardVideoAd. That destroys the ad that just closed and
                // builds a new listener and ad.
                loadRewardVideoAd(activity, callback);
            }

            private void reloadAfterPlayError(AppCompatActivity activity, RewardAdCallback callback) {
                Logger.debug(logTag, "onVideoAdPlayError: 重新请求激励视频广告");
                loadRewardVideoAd(activity, callback);
            }

            private void reloadAfterLoadError(AppCompatActivity activity, RewardAdCallback callback) {
                Logger.debug(logTag, "onVideoAdLoadError: 重新请求激励视频广告");
                loadRewardVideoAd(activity, callback);
            }
        };

        rewardAd = new WMRewardAd(activity, request);
        rewardAd.setRewardedAdListener(rewardAdListener);
        // Loading is asynchronous: the result arrives through the listener, and showRewardVideoAd
        // checks isReady rather than assuming success.
        rewardAd.loadAd();

        // 自动销毁资源
        Lifecycle lifecycle = activity.getLifecycle();
        // One observer is added per activity lifecycle. On ON_DESTROY it removes itself and releases the
        // ad, the callbacks and any pending reloads.
        if (lifecycle != observedLifecycle) {
            observedLifecycle = lifecycle;
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(this);
                        // The field is cleared only if it still points to this lifecycle, so an
                        // older activity's destroy does not erase a newer activity's record.
                        if (observedLifecycle == lifecycle) {
                            observedLifecycle = null;
                        }
                        // destroy acts on the whole loader, including an ad that a later load
                        // created for another activity.
                        destroy();
                    }
                }
            });
        }
    }

    /**
     * 展示激励视频广告
     *
     * @param rewardActivity 当前Activity
     */
    public void showRewardVideoAd(@NonNull final AppCompatActivity rewardActivity) {
        // Showing requires both an ad object and the SDK's ready state. A load in progress counts
        // as not ready.
        if (rewardAd != null && rewardAd.isReady()) {
            Logger.info(logTag, "showRewardVideoAd: 可以展示广告");
            HashMap<String, String> playParams = new HashMap<>();
            // Every show sends the same fixed scene id and description.
            playParams.put("scene_id", "1001");
            playParams.put("scene_desc", "解锁功能");
            rewardAd.show(rewardActivity, playParams);
        } else {
            Logger.info(logTag, "showRewardVideoAd: 请先加载广告或等待广告加载完毕后再展示");
            // The caller must call show again once the ad is ready. If no load ever ran, callback
            // is null and the new ad's events are only logged.
            loadRewardVideoAd(rewardActivity, callback);
        }
    }

}
