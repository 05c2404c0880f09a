/*
 * Bridges the mediation SDK's custom splash loader to the Obtenia SplashAd. load requires an
 * Activity context and validates the server config, then on a CachedThreadPool thread creates the
 * SplashAd, with an empty ext map and a listener, under the loader's lock. The listener maps
 * Obtenia load, show, click and close events to the base class's call* methods, while play errors
 * are only logged. mSplashAd and mDestroyed are volatile because the pool thread, the SDK
 * callbacks, the readiness check and showAd read them without the lock, and onDestroy shares the
 * lock with ad creation.
 */
package com.obtenia.adapter.gromore;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.splash.SplashAd;
import com.obtenia.sdk.splash.SplashAdListener;
import com.obtenia.sdk.tools.CachedThreadPool;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

/**
 * 开屏加载器.
 */
public class ObteniaCustomSplashLoader extends MediationCustomSplashLoader {

    private final String TAG = ObteniaCustomSplashLoader.class.getSimpleName();

    /**
     * Holds the most recently created splash ad; a new load overwrites it, and onDestroy destroys
     * it and sets it to null.
     */
    private volatile SplashAd mSplashAd;

    /**
     * Set only by onDestroy and checked under the lock before a queued load creates an ad.
     */
    private volatile boolean mDestroyed;

    /*
     *返回: 是否启用客户端竞价功能
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * 判断是否有广告
     *
     * @return 是否有广告.
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        Logger.d(TAG, "isReadyCondition");

        // The check runs on a pool thread and the caller waits at most 500 ms; a slower check, an
        // interruption or an exception in the task yields AD_IS_NOT_READY.
        Callable<MediationConstant.AdIsReadyStatus> task = () -> {
            if (nonNull(mSplashAd) && mSplashAd.isReady()) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        };
        Future<MediationConstant.AdIsReadyStatus> future = CachedThreadPool.getInstance().submit(task);
        try {
            MediationConstant.AdIsReadyStatus result = future.get(500L, TimeUnit.MILLISECONDS);
            Logger.d(TAG, "isReadyCondition: result = " + result);
            // A null result is mapped to not ready so callers never receive null.
            if (result == null) {
                result = MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "isReadyCondition: error = " + e.getMessage());
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    /*
     * 返回: 是否启用服务端竞价功能
     */
    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    /**
     * 开屏广告加载
     *
     * @param context       上下文
     * @param adSlot        广告位信息
     * @param serviceConfig 兼容的服务端配置信息
     */
    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        // The order of validation sets the failure code: -1 for no context, -2 for a non-Activity
        // context, -3 for no config, and -4 for a null or empty slot id.
        if (context == null) {
            Logger.e(TAG, "load: error = " + "context is null.");
            callLoadFail(-1, "context is null.");
            return;
        }
        // SplashAd is constructed with an Activity, so any other kind of context is rejected here
        // rather than later on the pool thread.
        if (!(context instanceof Activity)) {
            Logger.e(TAG, "load: error = " + "context requires activity type.");
            callLoadFail(-2, "context requires activity type.");
            return;
        }
        if (serviceConfig == null) {
            Logger.e(TAG, "load: error = " + "serviceConfig is null.");
            callLoadFail(-3, "serviceConfig is null.");
            return;
        }

        String networkName = serviceConfig.getADNNetworkName();
        final String placementId = serviceConfig.getADNNetworkSlotId();
        int adType = serviceConfig.getAdStyleType();
        String customJson = serviceConfig.getCustomAdapterJson();
        Logger.d(TAG, "load: adnNetworkName = " + networkName +
                ", placementId = " + placementId + ", adStyleType = " + adType + ", customAdapterJson = " + customJson);
        if (placementId == null || placementId.isEmpty()) {
            callLoadFail(-4, "placementId is unavailable.");
            return;
        }

        // The cast is done before the task is queued so the lambda captures a typed final
        // Activity.
        final Activity activity = (Activity) context;
        CachedThreadPool.getInstance().execute(() -> {
            SplashAdListener adListener = new SplashAdListener() {
                /**
                 * 广告点击
                 */
                @Override
                public void onAdClicked() {
                    Logger.d(TAG, "onAdClicked");
                    callSplashAdClicked();
                }

                /**
                 * 广告关闭
                 */
                @Override
                public void onAdClosed() {
                    Logger.d(TAG, "onAdClosed");
                    // Closing the splash is reported as a dismiss, which is the only end-of-show
                    // signal this listener sends to mediation.
                    callSplashAdDismiss();
                }

                /**
                 * 广告加载失败回调
                 *
                 * @param adError 错误信息
                 */
                @Override
                public void onAdLoadError(AdError adError) {
                    int code = adError.getErrorCode();
                    String message = adError.getErrorMessage();
                    Logger.e(TAG, "onAdLoadError: errCode = " + code +
                            ", errMsg = " + message + ", placementId = " + placementId);
                    callLoadFail(code, message);
                }

                /**
                 * 广告加载成功回调
                 */
                @Override
                public void onAdLoaded() {
                    // Reads the volatile field; if onDestroy has already nulled it, ecpm stays
                    // null and success is reported without a price.
                    Integer ecpm = null;
                    String placementId = null;
                    Long expireTimestamp = null;
                    if(mSplashAd != null) {
                        ecpm = mSplashAd.getEcpm();
                        placementId = mSplashAd.getPlacementId();
                        expireTimestamp = mSplashAd.getExpireTimestamp();
                    }
                    Logger.d(TAG, "onAdLoaded: ecpm = " + ecpm +
                            ", placementId = " + placementId + ", expireTimestamp = " + expireTimestamp);
                    // client bidding
                    if (getBiddingType() == 1 && nonNull(ecpm)) {
                        callLoadSuccess(ecpm.intValue());
                    } else {
                        callLoadSuccess();
                    }
                }

                /**
                 * 广告播放失败
                 */
                @Override
                public void onAdPlayError(AdError adError) {
                    int code = adError.getErrorCode();
                    String message = adError.getErrorMessage();
                    // Play errors reach only the log; mediation receives no callback for them.
                    Logger.e(TAG, "onAdPlayError: errCode = " + code +
                            ", errMsg = " + message + ", placementId = " + placementId);
                }

                /**
                 * 广告展示
                 */
                @Override
                public void onAdShown() {
                    Logger.d(TAG, "onAdShown");
                    callSplashAdShow();
                }
            };

            // Inside the lambda, this is the loader itself, so this block shares the monitor
            // onDestroy uses.
            synchronized (this) {
                if (mDestroyed) {
                    return;
                }
                mSplashAd = new SplashAd(activity, placementId);
                mSplashAd.setAdListener(adListener);
                // An empty ext map is passed on every load, and no entries are added here.
                HashMap<String, Object> ext = new HashMap<>();
                mSplashAd.setExt(ext);
                mSplashAd.loadAd();
            }
        });
    }

    /**
     * 接入方销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            // The flag is set before the null check so a pending load stops even when no ad has
            // been created yet.
            mDestroyed = true;
            if (mSplashAd == null) {
                Logger.i(TAG, "onDestroy: ad is null.");
                return;
            }
            Logger.i(TAG, "onDestroy");
            // The listener is detached first so that callbacks during or after destroy do not
            // reach mediation.
            mSplashAd.setAdListener(null);
            mSplashAd.destroy();
            mSplashAd = null;
        }
    }

    /**
     * 接入方onPause
     */
    @Override
    public void onPause() {
        // Pause and resume are only logged; the splash ad is not notified.
        Logger.i(TAG, "onPause");
    }

    /**
     * 接入方onResume
     */
    @Override
    public void onResume() {
        Logger.i(TAG, "onResume");
    }

    /**
     * client bidding 效果回传
     */
    @Override
    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
        // The bid outcome goes only to the base class and the log.
        super.receiveBidResult(win, winPrice, loseReason, extra);
        Logger.d(TAG, "receiveBidResult: win = " + win + ", winnerPrice = " + winPrice +
                ", loseReason = " + loseReason + ", extra = " + extra);
    }

    /*
     * show
     */
    @Override
    public void showAd(ViewGroup viewGroup) {
        Logger.d(TAG, "showAd: viewGroup = " + viewGroup);
        if (viewGroup == null) {
            return;
        }
        // A missing or unready ad is logged and no callback is sent, so the caller gets no failure
        // signal from this method.
        if (mSplashAd != null && mSplashAd.isReady()) {
            mSplashAd.showAd(viewGroup);
        } else {
            Logger.d(TAG, "showAd: ad is not ready.");
        }
    }

    /** ********************************************* 公有方法 ***********************************************/

   /**
     * 判断对象不为空
     *
     * @param object 被判断的对象
     * @return 等于true标识对象不为空, 等于false标识对象为空
     */
    public static boolean nonNull(Object object) {
        return object != null;
    }
}
