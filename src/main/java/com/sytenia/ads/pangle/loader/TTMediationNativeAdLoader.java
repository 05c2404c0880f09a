/*
 * Loads one mediated feed ad through the Pangle SDK for an activity and gives its rendered view to
 * a NativeAdCallback. loadNativeAd checks the ad switches, fixes the view size, picks the ad unit
 * for the orientation and builds the slot. It creates any listener that is still null, starts the
 * load and registers a lifecycle observer. The feed listener keeps the first returned ad and
 * renders it when it is express; the render listener passes adView to the callback, and the
 * dislike callback later removes that view. The fields feedAd, adView, loadCallback and the size
 * fields are shared by these listeners. release, run on ON_DESTROY, destroys the ad and clears the
 * listeners.
 */
package com.sytenia.ads.pangle.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import core.common.ads.api.AdSwitches;
import app.common.ads.core.NativeAdCallback;
import core.common.ads.api.util.AdViewUtils;
import core.common.ads.loader.base.BaseAdLoader;
import app.log.Logger;

import java.util.List;
import java.util.Objects;

/**
 * 穿山甲（Pangle）聚合信息流广告加载器
 */
public class TTMediationNativeAdLoader extends BaseAdLoader {

    /**
     * 横幅样式
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    /**
     * 竖幅样式
     */
    public static final int ORIENTATION_VERTICAL = 1;
    /**
     * 新闻热点样式
     */
    public static final int ORIENTATION_NEWS_HOT = 2;
    /**
     * DRAW 样式（全屏视频）
     */
    public static final int ORIENTATION_DRAW = 3;

    private static final String LOG_TAG = "TMediationSDK_STUDIO_" + TTMediationNativeAdLoader.class.getSimpleName();

    /**
     * The single ad kept from the latest successful load. onFeedAdLoad replaces it, and release
     * destroys it and sets it to null.
     */
    private TTFeedAd feedAd;

    private TTAdNative.FeedAdListener feedAdListener;
    private MediationExpressRenderListener expressRenderListener;
    private TTNativeAd.AdInteractionListener adInteractionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private NativeAdCallback loadCallback;

    /**
     * Set by onRenderSuccess and read by the dislike callback, which removes this same view from
     * its parent.
     */
    private View adView;

    /**
     * Sent to setAdCount, but onFeedAdLoad keeps only the first ad returned.
     */
    private final int AD_COUNT = 2;

    /**
     * Sizes in pixels from the latest call, or the screen size for DRAW. The slot and
     * onRenderSuccess read them.
     */
    public int adViewWidth;
    public int adViewHeight;

    private int mode = 1;

    public TTMediationNativeAdLoader() {
    }

    public void release() {
        // After this, a late onRenderSuccess sees a null feedAd and returns without calling the
        // callback.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        // Clearing the listeners makes the next loadNativeAd build new ones bound to its own
        // activity.
        feedAdListener = null;
        expressRenderListener = null;
        adInteractionListener = null;
        dislikeCallback = null;
    }

    /**
     * 加载 Pangle 信息流广告
     *
     * @param activity           AppCompatActivity
     * @param orientation        广告形式
     * @param callback           回调
     */
    public void loadNativeAd(@NonNull AppCompatActivity activity, @NonNull NativeAdCallback callback, int width, int height, int orientation) {
        Logger.verbose(LOG_TAG, "loadNativeAd");
        // Stored before the switch checks, so a call that returns early still replaces the
        // callback that older listeners report to. An early return calls no method on the
        // callback.
        this.loadCallback = callback;

        // 广告开关判断
        if ((orientation == ORIENTATION_HORIZONTAL || orientation == ORIENTATION_NEWS_HOT)
                && !AdSwitches.nativeHorizontalEnabled) {
            return;
        }
        // HORIZONTAL and NEWS_HOT depend on the horizontal switch, and VERTICAL and DRAW on the
        // vertical one. Any other orientation value passes both checks.
        if ((orientation == ORIENTATION_VERTICAL || orientation == ORIENTATION_DRAW) && !AdSwitches.nativeVerticalEnabled) {
            return;
        }

        Context context = activity.getApplicationContext();

        // DRAW 样式默认是全屏视频，因此需单独获取屏幕宽高
        if (orientation == ORIENTATION_DRAW) {
            this.adViewWidth = AdViewUtils.getScreenWidth(context);
            this.adViewHeight = AdViewUtils.getScreenHeight(context);
            Logger.info(LOG_TAG, "loadNativeAd draw");
        } else {
            // Any orientation other than DRAW uses the sizes given by the caller, including values
            // outside the four constants.
            this.adViewWidth = width;
            this.adViewHeight = height;
            Logger.info(LOG_TAG, "loadNativeAd orientation: " + orientation);
        }

        Logger.info(LOG_TAG, "loadNativeAd mAdViewWidth: " + adViewWidth + ", mAdViewHeight: " + adViewHeight);

        // 不同的广告样式使用对应的广告位 id
        String adUnitId;


        if (orientation == ORIENTATION_HORIZONTAL) {
            Logger.info(LOG_TAG, "initNativeAd horizontal");
            adUnitId = "102145566";
        } else if (orientation == ORIENTATION_VERTICAL) {
            Logger.info(LOG_TAG, "initNativeAd vertical");
            adUnitId = "102145193";
        } else if (orientation == ORIENTATION_NEWS_HOT) {
            Logger.info(LOG_TAG, "initNativeAd news hot");
            adUnitId = "102145194";
        } else {
            Logger.info(LOG_TAG, "initNativeAd draw");
            adUnitId = "102150573";
        }

        // A new TTAdNative is created from the activity on each call.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

        // 定义 slot 并加载
        final AdSlot slot = new AdSlot.Builder()
                // 必填，广告位id
                .setCodeId(adUnitId)
                // 信息流广告的 view 宽高，单位是dp，未设置时传 0
                .setExpressViewAcceptedSize(adViewWidth > 0 ? AdViewUtils.px2dip(context, adViewWidth) : 0, adViewHeight > 0 ? AdViewUtils.px2dip(context, adViewHeight) : 0)
                .setImageAcceptedSize(Math.max(adViewWidth, 0), Math.max(adViewHeight, 0))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        // 聚合中的C2S竞价开关
                        .setBidNotify(true)
                        .build())
                // 请求广告数量
                .setAdCount(AD_COUNT)
                .build();

        Logger.info(LOG_TAG, "loadAd px2dip(mAdViewWidth): " + AdViewUtils.px2dip(context, adViewWidth) + ", px2dip(mAdViewHeight): " + AdViewUtils.px2dip(context, adViewHeight));

        // These listeners are built only while the field is null, so they keep the activity of the
        // first call after construction or after release(). Their results go to the callback of the
        // latest call.
        if (feedAdListener == null) {
            // 加载情况回调
            feedAdListener = new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Logger.error(LOG_TAG, "onError: code = " + code + ", msg = " + msg);

                    if (Objects.nonNull(loadCallback)) {
                        loadCallback.onAdFailed();
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // An empty or null result, or a null mediation manager, reports onAdFailed.
                    // When the ad is not express, render() is never called and the callback
                    // hears nothing.
                    if (ads == null || ads.isEmpty()) {
                        Logger.error(LOG_TAG, "FeedAdLoaded: ad is null");
                        if (Objects.nonNull(loadCallback)) {
                            loadCallback.onAdFailed();
                        }
                        return;
                    }

                    Logger.info(LOG_TAG, "FeedAdLoaded: feed load success");
                    // Two ads are requested, but only the first is kept. The others and any
                    // earlier feedAd are destroyed.
                    if (feedAd != null && feedAd != ads.get(0)) {
                        feedAd.destroy();
                    }
                    for (int i = 1; i < ads.size(); i++) {
                        if (ads.get(i) != null && ads.get(i) != ads.get(0)) {
                            ads.get(i).destroy();
                        }
                    }
                    feedAd = ads.get(0);

                    MediationNativeManager mediationNativeManager = feedAd.getMediationManager();
                    if (mediationNativeManager == null) {
                        if (Objects.nonNull(loadCallback)) {
                            loadCallback.onAdFailed();
                        }
                        return;
                    }

                    // dislike 监听设置
                    if (mediationNativeManager.hasDislike()) {
                        // Uses the activity captured when this listener was first built, together
                        // with the current dislikeCallback field.
                        feedAd.setDislikeCallback(activity, dislikeCallback);
                    }

                    // express 模板渲染
                    if (mediationNativeManager.isExpress()) {
                        Logger.info(LOG_TAG, "FeedAdLoaded: isExpress = true");
                        // The render listener must be attached before render(), because
                        // onRenderSuccess or onRenderFail is what reaches the callback.
                        feedAd.setExpressRenderListener(expressRenderListener);
                        feedAd.render();
                    }
                }
            };
        }

        if (expressRenderListener == null) {
            expressRenderListener = new MediationExpressRenderListener() {
                @Override
                public void onAdClick() {
                    Logger.info(LOG_TAG, "onAdClick");
                }

                @Override
                public void onAdShow() {
                    Logger.info(LOG_TAG, "onAdShow");
                    // Pangle 曝光
                    if (shouldReportShow(feedAd)) {
                        reportShow(LOG_TAG, feedAd.getMediationManager());
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Logger.info(LOG_TAG, "onRenderFail: msg = " + msg + ", code = " + code);

                    // A render failure is reported as onAdFailed, the same as a load error.
                    if (Objects.nonNull(loadCallback)) {
                        loadCallback.onAdFailed();
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                    Logger.info(LOG_TAG, "onRenderSuccess: width = " + width + ", height = " + height + ", isExpress = " + isExpress);

                    // feedAd is null when release ran after render() started.
                    if (feedAd == null) {
                        return;
                    }
                    adView = feedAd.getAdView();
                    if (adView == null) {
                        Logger.info(LOG_TAG, "onRenderSuccess is null");
                        return;
                    }
                    // The view is detached from any earlier parent so that the caller can add it
                    // to its own container.
                    AdViewUtils.removeFromParent(adView);

                    int sWidth;
                    int sHeight;
                    // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, and this
                    // pair is passed on unchanged.
                    if (width == -1 && height == -2) {
                        sWidth = -1;
                        sHeight = -2;
                    } else {
                        sWidth = adViewWidth;
                        // The height is scaled to keep the rendered aspect ratio at the requested
                        // width. For example, adViewWidth 1080 with a rendered size of 360 by 240
                        // gives 1080 × 240 / 360 = 720. A width of zero or less passes the
                        // rendered height through as an int.
                        sHeight = width > 0 ? (int) ((sWidth * height) / width) : (int) height;
                    }
                    Logger.info(LOG_TAG, "onRenderSuccess sWidth: " + sWidth + ", sHeight: " + sHeight);

                    // The measured size is only logged; the callback gets sWidth and sHeight.
                    int measuredWidth = adView.getMeasuredWidth();
                    int measuredHeight = adView.getMeasuredHeight();
                    Logger.info(LOG_TAG, "onRenderSuccess measuredWidth: " + measuredWidth + ", measuredHeight: " + measuredHeight);

                    if (Objects.nonNull(loadCallback)) {
                        loadCallback.onAdRendered(adView, sWidth, sHeight);
                    }

                    Logger.info(LOG_TAG, "onRenderSuccess ad rendered");
                }
            };
        }

        if (adInteractionListener == null) {
            // 广告互动监听
            adInteractionListener = new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    Logger.info(LOG_TAG, "onAdClicked");
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    Logger.info(LOG_TAG, "onAdCreativeClick");
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    Logger.info(LOG_TAG, "onAdShow");
                }
            };
        }

        if (dislikeCallback == null) {
            // dislike 操作监听
            dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onCancel() {
                    Logger.info(LOG_TAG, "onCancel");
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    Logger.info(LOG_TAG, "onSelected: position = " + position + ", value = " + value + ", enforce = " + enforce);

                    // Nothing happens unless a render has succeeded and the view is still
                    // attached.
                    if (adView == null) {
                        Logger.info(LOG_TAG, "onSelected view is null");
                        return;
                    }

                    ViewParent parent = adView.getParent();
                    if (parent == null) {
                        Logger.info(LOG_TAG, "onSelected parent is null");
                        return;
                    }

                    ((ViewGroup) parent).removeView(adView);

                    if (Objects.nonNull(loadCallback)) {
                        loadCallback.onAdDismissed(adView);
                    }
                }

                @Override
                public void onShow() {
                    Logger.info(LOG_TAG, "onShow");
                }
            };
        }

        // 加载 Pangle 广告
        adNative.loadFeedAd(slot, feedAdListener);

        // 页面销毁时释放广告资源
        Lifecycle lifecycle = activity.getLifecycle();
        // Each call adds a new observer to the given activity. On ON_DESTROY the observer removes
        // itself and then calls release, which clears the ad and the listeners for every load made
        // by this loader.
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
}
