/*
 * Wraps an SDK NativeAd as an express (pre-rendered view) custom native ad for the mediation
 * layer, and reports load results through the owning ObteniaCustomNativeLoader. setAdListener must
 * be called to connect the SDK ad's callbacks to the base class's call* hooks. When the ad loads,
 * that listener sets the bidding price and interaction type, attaches app info and a download
 * listener for download ads, and then tells the loader. render() asks the SDK to draw, and the
 * listener reports the outcome; getExpressView hands the drawn view to the mediation layer.
 * onDestroy detaches everything and nulls the shared ad field, so later calls fall into their null
 * branches.
 */
package com.obtenia.adapter.gromore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.natives.NativeAd;
import com.obtenia.sdk.natives.NativeAdListener;
import com.obtenia.sdk.tools.CachedThreadPool;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

/**
 * Adapter around one NativeAd; most setters and call* overrides only delegate to the base class
 * and add no behaviour of their own.
 */
public class ObteniaExpressNativeAd extends MediationCustomNativeAd {

    private final String TAG = ObteniaExpressNativeAd.class.getSimpleName();
    /**
     * Loader that is told of load success or failure; it is null-checked before each use, so a
     * null loader just drops those reports.
     */
    private final ObteniaCustomNativeLoader mNativeLoader;
    /**
     * Not final because onDestroy clears it; every method reads it behind a null check, except the
     * interaction-type read in onAdLoaded.
     */
    private NativeAd mNativeExpressAd;

    public ObteniaExpressNativeAd(NativeAd nativeAd, ObteniaCustomNativeLoader nativeLoader) {
        mNativeExpressAd = nativeAd;
        mNativeLoader = nativeLoader;
    }

    /**
     * The dislike, render and video hooks below only delegate; the anonymous listener in
     * setAdListener calls them to report SDK events.
     */
    @Override
    public void callDislikeCancel() {
        super.callDislikeCancel();
    }

    @Override
    public void callDislikeSelected(int position, String value) {
        super.callDislikeSelected(position, value);
    }

    @Override
    public void callDislikeShow() {
        super.callDislikeShow();
    }

    @Override
    public void callRenderFail(View view, int code, String msg) {
        super.callRenderFail(view, code, msg);
    }

    @Override
    public void callRenderSuccess(float width, float height) {
        super.callRenderSuccess(width, height);
    }

    @Override
    public void callVideoCompleted() {
        super.callVideoCompleted();
    }

    @Override
    public void callVideoError(int code, String msg) {
        super.callVideoError(code, msg);
    }

    @Override
    public void callVideoPause() {
        super.callVideoPause();
    }

    @Override
    public void callVideoResume() {
        super.callVideoResume();
    }

    @Override
    public void callVideoStart() {
        super.callVideoStart();
    }

    /**
     * Returns null if the adapter was built with a null ad or after onDestroy has run.
     */
    @Override
    public View getExpressView() {
        Logger.d(TAG, "getExpressView: mNativeExpressAd = " + mNativeExpressAd);
        if (Objects.nonNull(mNativeExpressAd)) {
            return mNativeExpressAd.getNativeView();
        }
        return null;
    }

    @Override
    public boolean hasDislike() {
        Logger.i(TAG, "hasDislike");
        // Always reports no dislike support; an SDK close is instead sent on as a dislike
        // selection in onAdClosed.
        return false;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        Logger.d(TAG, "isReadyCondition");
        // The readiness check runs on CachedThreadPool, and the calling thread blocks on the
        // Future for at most 500 ms.
        Callable<MediationConstant.AdIsReadyStatus> task = () -> {
            if (Objects.nonNull(mNativeExpressAd) && mNativeExpressAd.isReady()) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        };
        final Future<MediationConstant.AdIsReadyStatus> submit = CachedThreadPool.getInstance().submit(task);
        try {
            // A timeout, an interruption or an exception inside the task all land in the catch
            // below and give AD_IS_NOT_READY; a null result is mapped the same way.
            final MediationConstant.AdIsReadyStatus timeoutResult = submit.get(500, TimeUnit.MILLISECONDS);
            Logger.d(TAG, "isReadyCondition: result = " + timeoutResult);
            return timeoutResult == null ? MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY : timeoutResult;
        } catch (Exception e) {
            Logger.e(TAG, "isReadyCondition: error = " + e.getMessage());
            e.printStackTrace();
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared before destroy(), and the field is then nulled, so later render,
        // getExpressView and isReadyCondition calls take their null paths; a second onDestroy only
        // logs.
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
        if (mNativeExpressAd == null) {
            Logger.i(TAG, "destroyAd: ad is null.");
        } else {
            Logger.i(TAG, "destroyAd");
            mNativeExpressAd.setAdDownloadListener(null);
            mNativeExpressAd.setAdListener(null);
            mNativeExpressAd.destroy();
            mNativeExpressAd = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");
    }

    @Override
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> directDownloadViews, MediationViewBinder viewBinder) {
        super.registerView(activity, container, clickViews, creativeViews, directDownloadViews, viewBinder);
    }

    /**
     * Does nothing once the ad is gone; otherwise the outcome comes back through the listener's
     * onAdRendered or onAdRenderError.
     */
    @Override
    public void render() {
        Logger.d(TAG, "render: mNativeExpressAd = " + mNativeExpressAd);
        if (Objects.nonNull(mNativeExpressAd)) {
            mNativeExpressAd.renderAd();
        }
    }

    @Override
    public void setActionText(String actionText) {
        super.setActionText(actionText);
    }

    @Override
    public void setAdImageMode(int adImageMode) {
        super.setAdImageMode(adImageMode);
    }

    /**
     * Replaces any listener already on the SDK ad, and returns silently if there is no ad, in
     * which case no load, show or render event is forwarded.
     */
    public void setAdListener() {
        Logger.d(TAG, "setAdListener");
        if (Objects.isNull(mNativeExpressAd)) {
            return;
        }
        mNativeExpressAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked() {
                Logger.d(TAG, "onAdClicked");
                callAdClick();
            }

            @Override
            public void onAdClosed() {
                Logger.d(TAG, "onAdClosed");
                // Closing maps to a dislike selection at position 0 with an empty value.
                callDislikeSelected(0, "");
            }

            @Override
            public void onAdLoadError(AdError adError) {
                // Load failures go only to the loader, with the SDK's code and message unchanged;
                // the placement id is just logged.
                int errorCode = adError.getErrorCode();
                String errorMsg = adError.getErrorMessage();
                String placementId = null;
                if (mNativeExpressAd != null) {
                    placementId = mNativeExpressAd.getPlacementId();
                }
                Logger.e(TAG, "onAdLoadError: errCode = " + errorCode + ", errMsg = " + errorMsg + ", placementId = " + placementId);
                if (Objects.nonNull(mNativeLoader)) {
                    mNativeLoader.callLoadFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onAdLoaded() {
                // These stay null if the ad is gone; a null ecpm gives a bidding price of 0, while
                // an ecpm of 150 gives 150.0.
                Integer ecpm = null;
                String placementId = null;
                Long expireTimestamp = null;
                if (mNativeExpressAd != null) {
                    ecpm = mNativeExpressAd.getEcpm();
                    placementId = mNativeExpressAd.getPlacementId();
                    expireTimestamp = mNativeExpressAd.getExpireTimestamp();
                }
                Logger.d(TAG, "onAdLoaded: ecpm = " + ecpm + ", placementId = " + placementId + ", expireTimestamp = " + expireTimestamp);
                //这里将它广告里的价格给setBiddingPrice(double price)代表自己产品的出价。
                setBiddingPrice(ecpm == null ? 0D : ecpm.intValue());
                // Interaction type is -1 when the SDK gives none, 4 for DOWNLOAD, and 2 for any
                // other click action.
                if (mNativeExpressAd.getInteractionType() == null) {
                    setInteractionType(-1);
                } else {
                    // App info and download tracking are set up only for download ads, and before
                    // load success is reported.
                    if (mNativeExpressAd.getInteractionType().intValue() == ClickActionEnum.DOWNLOAD.getValue()) {
                        setInteractionType(4);
                        //设置下载类广告的重要信息点
                        MediationNativeAdAppInfo adInfo = getMediationNativeAdAppInfo();
                        setNativeAdAppInfo(adInfo);
                        setDownloadListener();
                    } else {
                        setInteractionType(2);
                    }
                }
                if (Objects.nonNull(mNativeLoader)) {
                    // Success is reported with the loader's whole ad list, not just this adapter.
                    mNativeLoader.callLoadSuccess(mNativeLoader.getNativeAdList());
                }
            }

            @Override
            public void onAdPlayError(AdError adError) {
                int errorCode = adError.getErrorCode();
                String errorMsg = adError.getErrorMessage();
                // Playback errors are sent on as video errors with the SDK's code and message.
                callVideoError(errorCode, errorMsg);
            }

            @Override
            public void onAdRenderError(AdError adError) {
                int errorCode = adError.getErrorCode();
                String errorMsg = adError.getErrorMessage();
                String placementId = null;
                if (mNativeExpressAd != null) {
                    placementId = mNativeExpressAd.getPlacementId();
                }
                Logger.e(TAG, "onAdRenderError: errCode = " + errorCode + ", errMsg = " + errorMsg + ", placementId = " + placementId);
                // No view is available on failure, so null is passed as the view.
                callRenderFail(null, errorCode, errorMsg);
            }

            @Override
            public void onAdRendered(View nativeView, int width, int height) {
                Logger.e(TAG, "onAdRenderError: nativeView = " + nativeView + ", width = " + width + ", height = " + height);
                // The SDK's int dimensions widen to the float parameters; the view itself is not
                // passed on, since getExpressView supplies it.
                callRenderSuccess(width, height);
            }

            @Override
            public void onAdShown() {
                Logger.d(TAG, "onAdShown");
                callAdShow();
            }
        });
    }

    @Override
    public void setBiddingPrice(double biddingPrice) {
        super.setBiddingPrice(biddingPrice);
    }

    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    /**
     * Called from onAdLoaded for download ads only; it maps the SDK's download lifecycle onto the
     * base class's download callbacks.
     */
    public void setDownloadListener() {
        Logger.d(TAG, "setDownloadListener");
        if (Objects.isNull(mNativeExpressAd)) {
            return;
        }
        mNativeExpressAd.setAdDownloadListener(new AdDownloadListener() {

            @Override
            public void onAppOpen(String packageName, String appName) {
                Logger.i(TAG, "onAppOpen: packageName = " + packageName + ", appName = " + appName);
            }

            @Override
            public void onCompleted(File downloadFile, String filename) {
                // The total reported to the mediation layer is the finished file's length on disk.
                Logger.i(TAG, "onCompleted: downloadFile = " + downloadFile.getAbsolutePath() + ", filename = " + filename);
                long totalBytes = downloadFile.length();
                callOnDownloadFinished(totalBytes, filename, "");
            }

            @Override
            public void onFailed(Exception e, String filename) {
                String message = e.getMessage();
                Logger.e(TAG, "onFailed: message = " + message + ", filename = " + filename);
                // The exception message is only logged; the mediation layer gets fixed values, the
                // filename and an empty app name.
                callOnDownloadFailed(-1, 1, filename, "");
            }

            @Override
            public void onInstallStart(String packageName, String appName) {
                Logger.i(TAG, "onInstallStart: packageName = " + packageName + ", appName = " + appName);
            }

            @Override
            public void onInstalled(String packageName, String appName) {
                Logger.i(TAG, "onInstalled: packageName = " + packageName + ", appName = " + appName);
                // The package name is logged but not passed on; an empty string goes in its place.
                callOnInstalled("", appName);
            }


            @Override
            public void onPaused(long totalBytes, long currBytes, String filename) {
                // The multiplication happens in long before the int cast, and a non-positive total
                // gives 0 rather than dividing by zero; for example, 500 of 2000 bytes gives
                // 500*100/2000 = 25.
                int progress = totalBytes > 0 ? (int) (currBytes * 100 / totalBytes) : 0;
                Logger.i(TAG, "onPaused: totalBytes = " + totalBytes +
                        ", currBytes = " + currBytes + ", progress = " + progress + ", filename = " + filename);
                callOnDownloadPaused(totalBytes, currBytes, filename, "");
            }

            @Override
            public void onProgress(long totalBytes, long currBytes, String filename) {
                int progress = totalBytes > 0 ? (int) (currBytes * 100 / totalBytes) : 0;
                Logger.i(TAG, "onProgress: totalBytes = " + totalBytes +
                        ", currBytes = " + currBytes + ", progress = " + progress + ", filename = " + filename);
                // Only the byte counts are forwarded; the filename and percentage are used just
                // for logging.
                callOnDownloadActive(totalBytes, currBytes);
            }

            @Override
            public void onStart(long totalBytes, long currBytes, String filename) {
                int progress = totalBytes > 0 ? (int) (currBytes * 100 / totalBytes) : 0;
                Logger.i(TAG, "onStart: totalBytes = " + totalBytes +
                        ", currBytes = " + currBytes + ", progress = " + progress + ", filename = " + filename);
                // A download start is reported as idle; its byte counts are only logged.
                callOnIdle();
            }
        });

    }

    @Override
    public void setExpressAd(boolean expressAd) {
        // Ignores the argument and always marks the ad as express, because this adapter only
        // serves rendered views.
        super.setExpressAd(true);
    }


    @Override
    public void setImageHeight(int imageHeight) {
        super.setImageHeight(imageHeight);
    }

    @Override
    public void setImageList(List<String> imageList) {
        super.setImageList(imageList);
    }

    @Override
    public void setImageUrl(String imageUrl) {
        super.setImageUrl(imageUrl);
    }

    @Override
    public void setImageWidth(int imageWidth) {
        super.setImageWidth(imageWidth);
    }

    @Override
    public void setInteractionType(int interactionType) {
        super.setInteractionType(interactionType);
    }

    @Override
    public void setMediaExtraInfo(Map<String, Object> extraInfo) {
        super.setMediaExtraInfo(extraInfo);
    }

    @Override
    public void setNativeAdAppInfo(MediationNativeAdAppInfo nativeAdAppInfo) {
        super.setNativeAdAppInfo(nativeAdAppInfo);
    }

    @Override
    public void setSource(String source) {
        super.setSource(source);
    }

    @Override
    public void setStarRating(double starRating) {
        super.setStarRating(starRating);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }


    @NonNull
    private MediationNativeAdAppInfo getMediationNativeAdAppInfo() {
        MediationNativeAdAppInfo adAppInfo = new MediationNativeAdAppInfo();
        if (mNativeExpressAd == null) {
            return adAppInfo;
        }
        adAppInfo.setAppName(mNativeExpressAd.getAppName());
        adAppInfo.setAuthorName(mNativeExpressAd.getDeveloperName());
        adAppInfo.setVersionName(mNativeExpressAd.getAppVersionName());
        adAppInfo.setPackageSizeBytes(mNativeExpressAd.getAppPackageSize());
        adAppInfo.setFunctionDescUrl(mNativeExpressAd.getFunctionDescUrl());
        adAppInfo.setPermissionsUrl(mNativeExpressAd.getPermissionDescUrl());
        adAppInfo.setPrivacyAgreement(mNativeExpressAd.getPrivacyPolicyUrl());
        return adAppInfo;
    }

}
