/*
 * Loads one full-screen video ad through TTAdSdk for use as an interstitial and shows it on
 * request, reporting events to an InterstitialAdCallback. loadInterstitialAd stores the callback,
 * checks AdSwitches, starts the load and ties release() to the Activity's ON_DESTROY; the loaded
 * ad is kept in interstitialAd. showInterstitialAd runs only once that ad's mediation manager
 * reports ready, marks adShown and wires ad events to the callback. release() destroys the ad and
 * drops the callback, after which late events reach no one.
 */
package com.sytenia.ads.pangle.loader;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import app.core.ads.listener.InterstitialAdCallback;
import app.log.Logger;
import core.common.ads.api.AdSwitches;
import core.common.ads.loader.base.BaseAdLoader;

/**
 * 插屏（插全屏）广告加载器：加载成功后由调用方决定何时展示，每个加载器只展示一次
 */
public class TTMediationInterstitialAdLoader extends BaseAdLoader {

    private static final String logTag = "TMediationSDK_GALAXY_" + TTMediationInterstitialAdLoader.class.getSimpleName();

    private TTFullScreenVideoAd interstitialAd;
    /**
     * Replaced by each load and read when each event arrives, so clearing it in release() silences
     * later events.
     */
    private InterstitialAdCallback callback;
    /**
     * Set only in showInterstitialAd; release() leaves it unchanged.
     */
    private boolean adShown;

    public TTMediationInterstitialAdLoader() {
    }

    @Override
    public void release() {
        Logger.info(logTag, "destroy");
        // The ad is destroyed through its mediation manager, which may be absent.
        if (interstitialAd != null && interstitialAd.getMediationManager() != null) {
            interstitialAd.getMediationManager().destroy();
        }
        interstitialAd = null;
        callback = null;
    }

    /**
     * 加载插屏广告
     *
     * @param activity    AppCompatActivity
     * @param orientation 1 竖屏，2 横屏
     * @param callback    回调，可为 null
     */
    public void loadInterstitialAd(@NonNull AppCompatActivity activity, int orientation, InterstitialAdCallback callback) {
        this.callback = callback;
        // When the switch is off, onAdFailed fires at once and nothing is loaded or observed.
        if (!AdSwitches.interstitialAdEnabled) {
            Logger.verbose(logTag, "loadInterstitialAd: ad not enable");
            if (callback != null) {
                callback.onAdFailed();
            }
            return;
        }

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Fixed code id, the caller's orientation, and a muted mediation slot at volume 0 with bid
        // notification on.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102145290")
                .setOrientation(orientation)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0f)
                        .setBidNotify(true)
                        .build())
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.error(logTag, "onError: code = " + code + ", msg = " + message);
                if (TTMediationInterstitialAdLoader.this.callback != null) {
                    TTMediationInterstitialAdLoader.this.callback.onAdFailed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.info(logTag, "onFullScreenVideoAdLoad");
                // The ad is kept here, but onAdLoaded waits for the cached callback below.
                interstitialAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.info(logTag, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.info(logTag, "onFullScreenVideoCached");
                // This cached variant is the one that reports success, so showing is expected only
                // after onAdLoaded.
                interstitialAd = ad;
                if (TTMediationInterstitialAdLoader.this.callback != null) {
                    TTMediationInterstitialAdLoader.this.callback.onAdLoaded();
                }
            }
        });

        // Each load adds its own observer; on ON_DESTROY it unregisters itself and calls
        // release().
        final Lifecycle lifecycle = activity.getLifecycle();
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this);
                    release();
                }
            }
        });
    }

    /**
     * 本加载器的广告是否已经展示过
     */
    public boolean isAdShown() {
        return adShown;
    }

    /**
     * 广告就绪时展示，否则不做处理
     */
    public void showInterstitialAd(Activity activity) {
        // If any link is missing or the ad is not ready, the call only logs and returns, with no
        // callback.
        if (activity == null || interstitialAd == null || interstitialAd.getMediationManager() == null
                || !interstitialAd.getMediationManager().isReady()) {
            Logger.verbose(logTag, "showInterstitialAd: 广告未就绪");
            return;
        }
        // Marked before the listener is set and the ad shown, so isAdShown reports true from here
        // on, before the ad appears.
        adShown = true;
        interstitialAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.info(logTag, "onAdShow");
                if (interstitialAd != null) {
                    // Passes the manager to logMediationInfo from BaseAdLoader for the ad being
                    // shown.
                    logMediationInfo(logTag, interstitialAd.getMediationManager());
                }
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.info(logTag, "onAdVideoBarClick");
                if (callback != null) {
                    // A click on the video bar is reported as onAdClicked.
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdClose() {
                Logger.info(logTag, "onAdClose");
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.info(logTag, "onVideoComplete");
                if (callback != null) {
                    // Reaching the video's end is reported through onRewardVerify.
                    callback.onRewardVerify();
                }
            }

            @Override
            public void onSkippedVideo() {
                // Skipping only logs; the callback hears nothing.
                Logger.info(logTag, "onSkippedVideo");
            }
        });
        interstitialAd.showFullScreenVideoAd(activity);
    }
}
