/*
 * Loads and shows full-screen interstitials from ObteniaAdSdk for the mediation layer. load checks
 * the context, service config and placement id on the caller's thread, reporting codes -1, -3 or
 * -4 through callLoadFail. Then, on a CachedThreadPool thread, it creates an InterstitialAd whose
 * listener maps load, show, click and close events onto mediation callbacks, and starts the load.
 * mInterstitialAd is shared by the pool thread, isReadyCondition, showAd and onDestroy. Once
 * onDestroy has run under mLock, a pending load task creates no ad, and showAd acts only on an ad
 * that reports ready.
 */
package com.obtenia.adapter.gromore;

import android.app.Activity;
import android.content.Context;

import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.interstitial.InterstitialAd;
import com.obtenia.sdk.interstitial.InterstitialAdListener;
import com.obtenia.sdk.tools.CachedThreadPool;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

/**
 * Interstitial adapter. It loads a ObteniaAdSdk InterstitialAd on a pool thread and relays its
 * events to the mediation callbacks.
 */
public class ObteniaCustomInterstitialLoader extends MediationCustomInterstitialLoader {

    private final String TAG = ObteniaCustomInterstitialLoader.class.getSimpleName();

    // 插全屏广告
    private volatile InterstitialAd mInterstitialAd;

    // Guards mDestroyed and the hand-over of a newly created ad to mInterstitialAd.
    private final Object mLock = new Object();

    /**
     * Set only by onDestroy and never reset, and read only under mLock. After destroy, no later
     * load creates an ad.
     */
    private boolean mDestroyed;

    /**
     * 接收竞价结果
     *
     * @param biddingWin 当前广告是否竞价成功
     * @param winPrice   竞胜价格
     * @param lossReason 竞败原因码
     */
    @Override
    public void receiveBidResult(boolean biddingWin, double winPrice, int lossReason, Map<String, Object> extraInfo) {
        // The base class gets the bid result before it is logged.
        super.receiveBidResult(biddingWin, winPrice, lossReason, extraInfo);
        Logger.d(TAG, "receiveBidResult: win = " + biddingWin +
                ", winnerPrice = " + winPrice +
                ", loseReason = " + lossReason +
                ", extra = " + extraInfo);
    }

    /**
     * 判断当前广告是否在准备就绪状态，
     * MediationConstant.AdIsReadyStatus.AD_IS_READY AD是准备就绪状态
     * MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY AD是未准备就绪状态
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        Logger.d(TAG, "isReadyCondition");
        // isReady is evaluated on a pool thread, and the wait for it is capped at 500 ms. A
        // timeout, an interruption or an exception thrown by isReady all end in AD_IS_NOT_READY
        // below.
        Future<MediationConstant.AdIsReadyStatus> future = CachedThreadPool.getInstance().submit(() -> {
            if (ObteniaCustomInterstitialLoader.nonNull(mInterstitialAd) && mInterstitialAd.isReady()) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        });
        try {
            MediationConstant.AdIsReadyStatus result = future.get(500, TimeUnit.MILLISECONDS);
            Logger.d(TAG, "isReadyCondition: result = " + result);
            // A null result from the task is also treated as not ready.
            return result == null ? MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY : result;
        } catch (Exception e) {
            Logger.e(TAG, "isReadyCondition: error = " + e.getMessage());
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    /**
     * 接入 client bidding 的广告位返回 true
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * 接入 server bidding 的广告位返回 true，client bidding 的广告位返回 false
     */
    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    /**
     * 广告加载的入口
     *
     * @param context       上下文
     * @param adSlot        广告的请求信息，adn不处理
     * @param serviceConfig 广告位配置
     */
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        // These checks run on the caller's thread, so a failure is reported before load returns
        // and no pool task starts.
        if (context == null) {
            Logger.e(TAG, "load: error = context is null.");
            callLoadFail(-1, "context is null.");
            return;
        }
        if (serviceConfig == null) {
            Logger.e(TAG, "load: error = serviceConfig is null.");
            callLoadFail(-3, "serviceConfig is null.");
            return;
        }
        String adName = serviceConfig.getADNNetworkName();
        String placementId = serviceConfig.getADNNetworkSlotId();
        int adStyleType = serviceConfig.getAdStyleType();
        String customAdapterJson = serviceConfig.getCustomAdapterJson();
        Logger.d(TAG, "load: adnNetworkName = " + adName +
                ", placementId = " + placementId +
                ", adStyleType = " + adStyleType +
                ", customAdapterJson = " + customAdapterJson);
        // An empty placement id is rejected the same way as a missing one, with code -4.
        if (placementId == null || placementId.isEmpty()) {
            callLoadFail(-4, "placementId is unavailable.");
            return;
        }
        // Everything from here on runs asynchronously, and load returns right away.
        CachedThreadPool.getInstance().execute(() -> {
            InterstitialAdListener mAdListener = new InterstitialAdListener() {

                // 广告请求错误
                @Override
                public void onAdLoadError(AdError error) {
                    // The SDK's own error code and message are passed to callLoadFail unchanged.
                    int errCode = error.getErrorCode();
                    String errMsg = error.getErrorMessage();
                    Logger.e(TAG, "onAdLoadError: errCode = " + errCode + ", errMsg = " + errMsg +
                            ", placementId = " + placementId);
                    callLoadFail(errCode, errMsg);
                }

                // 广告展示
                @Override
                public void onAdShown() {
                    Logger.d(TAG, "onAdShown");
                    callInterstitialShow();
                }

                // 广告被点击
                @Override
                public void onAdClicked() {
                    Logger.d(TAG, "onAdClicked");
                    callInterstitialAdClick();
                }

                // 广告展示出错
                @Override
                public void onAdPlayError(AdError error) {
                    int errCode = error.getErrorCode();
                    String errMsg = error.getErrorMessage();
                    Logger.e(TAG, "onAdPlayError: errCode = " + errCode + ", errMsg = " + errMsg +
                            ", placementId = " + placementId);
                }

                // 广告加载成功
                @Override
                public void onAdLoaded() {
                    // mInterstitialAd can already be null if onDestroy ran, so each read is
                    // null-guarded. The local placementId shadows the captured one, so the log
                    // shows the SDK's value.
                    Integer ecpm = mInterstitialAd == null ? null : mInterstitialAd.getEcpm();
                    String placementId = mInterstitialAd == null ? null : mInterstitialAd.getPlacementId();
                    Long expireTimestamp = mInterstitialAd == null ? null : mInterstitialAd.getExpireTimestamp();
                    Logger.d(TAG, "onAdLoaded: ecpm = " + ecpm + ", placementId = " + placementId + ", expireTimestamp = " + expireTimestamp);
                    // Only with bidding type 1 and a known ecpm is a price passed. For example,
                    // ecpm 350 gives callLoadSuccess(350), and any other case reports success
                    // without a price.
                    if (getBiddingType() == 1 && ObteniaCustomInterstitialLoader.nonNull(ecpm)) {
                        callLoadSuccess(ecpm.intValue());
                    } else {
                        callLoadSuccess();
                    }
                }

                // 广告播放完成
                @Override
                public void onAdPlayedCompleted() {
                    Logger.d(TAG, "onAdPlayedCompleted");
                }

                // 广告被关闭
                @Override
                public void onAdClosed() {
                    Logger.d(TAG, "onAdClosed");
                    callInterstitialClosed();
                }
            };
            InterstitialAd ad;
            // The destroyed check, creation, listener attachment and publication happen in one
            // locked block. So onDestroy either finds this ad and destroys it, or this task sees
            // mDestroyed and creates nothing.
            synchronized (mLock) {
                if (mDestroyed) return;
                ad = new InterstitialAd(context, placementId);
                ad.setAdListener(mAdListener);
                mInterstitialAd = ad;
            }
            // loadAd is called after the lock is released, so onDestroy does not wait on the SDK's
            // load call.
            ad.loadAd();
        });
    }

    /**
     * 渲染广告的入口
     *
     * @param activity 展示广告的 Activity
     */
    @Override
    public void showAd(Activity activity) {
        Logger.d(TAG, "showAd: activity = " + activity);
        // A null activity or an ad that is not ready just returns, with no mediation callback.
        if (activity == null) return;
        if (mInterstitialAd == null || !mInterstitialAd.isReady()) {
            Logger.d(TAG, "showAd: ad is not ready.");
            return;
        }
        mInterstitialAd.showAd(activity);
    }

    /**
     * 暂停时调用
     */
    @Override
    public void onPause() {
        Logger.i(TAG, "onPause");
    }

    /**
     * resume回调调用
     */
    @Override
    public void onResume() {
        Logger.i(TAG, "onResume");
    }

    /**
     * 释放广告资源
     */
    @Override
    public void onDestroy() {
        // The listener is detached before destroy, so the destroyed ad sends no more events to the
        // mediation callbacks. Nulling the field then makes showAd and isReadyCondition report not
        // ready.
        super.onDestroy();
        synchronized (mLock) {
            mDestroyed = true;
            if (mInterstitialAd == null) {
                Logger.i(TAG, "onDestroy: ad is null.");
            } else {
                Logger.i(TAG, "onDestroy");
                mInterstitialAd.setAdListener(null);
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
        }
    }

    /**
     * 判断对象是否非空
     */
    public static boolean nonNull(Object object) {
        // Static helper, called through the class name from the pool-thread lambda and the
        // listener.
        return null != object;
    }
}
