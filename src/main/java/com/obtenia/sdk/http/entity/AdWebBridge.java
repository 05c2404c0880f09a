/*
 * Connects an ad page shown in a WebView to native behaviour. The page calls the
 * @JavascriptInterface methods to hand over its bid, report show, click, close, reward and
 * video-progress events, add macros and pass touch coordinates. Each event fires tracking URLs
 * through AdTrackReporter, using the one shared MacroProcessor, and then posts listener callbacks
 * to the main-thread Handler. A click is routed by the bid's click action to one of these:
 * launching an already installed app, downloading an APK (optionally behind a bottom confirmation
 * dialog), a deeplink with a landing-page fallback, an app-store page, or a mini program.
 * Listeners only hear events if they are set before the page fires them; release clears them,
 * cancels HTTP work and drops every queued post.
 */
package com.obtenia.sdk.http.entity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sytenia.base.BaseDialog;
import com.obtenia.sdk.ObteniaAdSdk;
import com.sytenia.iconelf.R;
import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.base.BrowserActivity;
import com.obtenia.sdk.base.AdShowListener;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.AdFetchHelper;
import com.obtenia.sdk.http.HttpUtils;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.interstitial.InterstitialAdListener;
import com.obtenia.sdk.rewarded.RewardedAdListener;
import app.core.main.manager.AppExitHelper;
import com.obtenia.sdk.tools.AppInfoUtils;
import app.support.common.CollectionUtils;
import com.obtenia.sdk.tools.FileSizeUtils;
import com.obtenia.sdk.tools.FileSizeUtils2;
import com.obtenia.sdk.tools.InstallHelper;
import com.obtenia.sdk.tools.LaunchHelper;
import app.log.Logger;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.PackageArchiveUtils;
import com.obtenia.sdk.tools.SpUtils;
import com.obtenia.sdk.tools.StringUtils;
import com.obtenia.sdk.track.AdTrackReporter;
import com.obtenia.sdk.track.MacroProcessor;
import com.obtenia.sdk.track.TrackEvent;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

import com.sytenia.dialog.style.DialogStyle;
import lib.ui.dialog.confirm.DialogBuilder;
import lib.ui.dialog.confirm.DialogListener;

import org.json.JSONObject;

/**
 * JavaScript bridge exposed to the ad WebView.
 */
public final class AdWebBridge {

    /**
     * Log tag used by every Logger call in this class.
     */
    public String TAG = "ObteniaJavaScriptObj";
    /**
     * HttpUtils used only for firing tracking URLs; release cancels its requests. Downloads go
     * through mFetchAdHelper instead.
     */
    private final HttpUtils mHttpUtils = new HttpUtils();
    /**
     * Shared macro store. addMacro and handleAdClick write into it, and every tracking report,
     * deeplink and landing URL is expanded through it, so a value stored earlier affects every
     * later expansion.
     */
    private final MacroProcessor macroCommon = new MacroProcessor();
    /**
     * JavaScript interface methods are not called on the main thread, so UI work and listener
     * callbacks are posted here. release empties this queue, including delayed posts.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Suffix appended to the percentage on the dialog's confirm button, so progress 42 shows as
     * "42 %". onConfirm looks for this suffix to tell a running download from a fresh tap.
     */
    private final String mPercentSymbol = " %";
    private Activity mActivity;
    private AdBid mBid;
    private SeatBid mSeatBid;
    private EventTrack mEventTrack;
    private BaseAdListener mBaseAdListener;
    private AdShowListener mInternalAdListener;
    private AdDownloadListener mAdDownloadListener;
    /**
     * Performs the APK download. The dialog pauses it through its httpUtils, and release cancels
     * its requests.
     */
    private final AdFetchHelper mFetchAdHelper = new AdFetchHelper();
    /**
     * The four touch coordinates stay "-999" until the page calls setCoordinates. They are copied
     * into the click macros on every click.
     */
    private String mDownX = "-999";
    private String mDownY = "-999";
    private String mUpX = "-999";
    private String mUpY = "-999";
    private WebView mWebView;
    /**
     * Last whole percent seen by any download callback, used to drop repeated values. It is shared
     * by all downloads started through this bridge and is not reset between them.
     */
    private int mDownloadProgress;
    /**
     * Package and version are cached from the bid's app info only when both are present. If a
     * later bid lacks either, the values from an earlier click remain and are used for the
     * installed-version check.
     */
    private String mPackageName;
    private String mVersionName;
    /**
     * True from the dialog's show until its dismiss. While it is true, onJsAdClosedAction ignores
     * a splash ad's close request.
     */
    private boolean mDialogShowing;
    /**
     * Posted after a non-rewarded ad closes, after the base listener's onAdClosed.
     */
    private Runnable mRecycleCallback;

    /**
     * The fallback host for the confirmation dialog when no top activity is known.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public String addMacro(String param) {
        Logger.info(TAG, "addMacro");
        try {
            // 网页只能传字符串，参数是 JSON 文本
            JSONObject paramObject = new JSONObject(param);
            // The has() checks turn a missing field into null and so into the 300 answer; calling
            // getString on an absent key would throw and produce 500 instead.
            String key = null;
            if (paramObject.has("key")) {
                key = paramObject.getString("key");
            }
            String value = null;
            if (paramObject.has("value")) {
                value = paramObject.getString("value");
            }
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                return buildResult(300, "key or value is empty", null);
            }
            // Stored in the shared processor, so tracking and link URLs expanded after this point
            // can use it.
            macroCommon.putMacro(key, value);
            return buildResult(200, "addMacro succeed", null);
        } catch (Throwable e) {
            return buildResult(500, "addMacro failed " + e.getMessage(), null);
        }
    }

    /**
     * Chooses between downloading directly and asking first. The download starts without a dialog
     * when the bid's "confirm" extension is false, or when neither a top activity nor mActivity
     * exists. Otherwise it shows a bottom dialog with the app details. That dialog's confirm
     * button starts the download and then doubles as the progress display and the pause button. It
     * does nothing without a bid or its app info.
     */
    public final void showConfirm(AdBid bid) {
        if (bid == null || bid.getAppInfo() == null) {
            Logger.debug(TAG, "showConfirm: bid is unavailable.");
            return;
        }
        final Context context = ObteniaAdSdk.getContext();
        final String downloadUrl = bid.getDownloadUrl();

        Map<String, Object> extension = bid.getExtension();
        if (CollectionUtils.isNotEmpty(extension)) {
            Object object = extension.get("confirm");
            // 确认弹窗开关：false-不需要确认，直接下载
            if (ObjectUtils.isNotNull(object) && object instanceof Boolean) {
                boolean confirm = (boolean) object;
                if (!confirm) {
                    startDownload(downloadUrl, null);
                    return;
                }
            }
        }
        // The dialog is attached to whichever activity is in front at the moment of the click,
        // with the one set through setActivity as the fallback.
        Activity topActivity = AppExitHelper.getInstance().getTopActivity();
        Logger.debug(TAG, "showConfirm: topActivity = " + topActivity);
        if (topActivity == null) {
            topActivity = mActivity;
        }
        Logger.debug(TAG, "showConfirm: dialogActivity = " + topActivity);
        if (topActivity == null) {
            startDownload(downloadUrl, null);
            return;
        }
        final AdAppInfo appInfo = bid.getAppInfo();
        Long size = appInfo.getApkSize();
        // A missing APK size is shown as a formatted zero rather than failing.
        if (size == null) {
            size = 0L;
        }
        String fileSize = FileSizeUtils2.formatFileSize(size.longValue());

        final DialogBuilder builder = new DialogBuilder(topActivity);
        builder.setStyle(DialogStyle.BOTTOM).setGravity(Gravity.BOTTOM).setAppName(appInfo.getAppName()) // 应用名称
                .setVersionText(context.getString(R.string.obtenia_ad_version) + appInfo.getVersionName()) // 版本号
                .setFileSizeText(context.getString(R.string.obtenia_ad_file_size) + fileSize) // apk大小
                .setDeveloper(appInfo.getDeveloper()) // 开发者
                .setDownloadCount(appInfo.getDownloadCount()) // 下载量
                .setFunctionTextRes(R.string.obtenia_ad_function_desc) // 功能介绍
                .setPermissionTextRes(R.string.obtenia_ad_permission_desc) // 权限说明
                .setPrivacyTextRes(R.string.obtenia_ad_privacy_policy) // 隐私政策
                .setConfirmTextRes(R.string.obtenia_ad_action_download) // 下载按钮文本
                .setCancelTextRes(R.string.obtenia_ad_action_download_cancel)
                .setOnShowListener(dialog -> {
                    mDialogShowing = true;
                })
                .setOnDismissListener(dialog -> {
                    mDialogShowing = false;
                    // A splash close that arrived while the dialog was up was ignored, so it is
                    // replayed 200 ms after dismissal, when mDialogShowing is already false and
                    // the close can proceed.
                    if (isSplashAd()) {
                        mHandler.postDelayed(this::onJsAdClosedAction, 200);
                    }
                })
                .setActionListener(new DialogListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onFunction(BaseDialog dialog) {
                        String functionDescUrl = appInfo.getFunctionDescUrl(); // 功能介绍
                        Logger.debug(TAG, "showConfirm onFunction: functionDescUrl = " + functionDescUrl);
                        try {
                            BrowserActivity.start(context, functionDescUrl);
                        } catch (Exception e) {
                            Logger.error(TAG, "showConfirm onFunction: error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The button text ends in " %" only while startDownload's progress updates
                        // are writing to it. Tapping then pauses and shows the continue label
                        // instead of starting a second download; "37 %" pauses, for instance. Any
                        // other text (the initial label, paused, failed) starts startDownload
                        // again with this builder.
                        String ctaText = String.valueOf(builder.getConfirmText());
                        if (ctaText.contains(mPercentSymbol)) {
                            builder.setConfirmText(context.getString(R.string.obtenia_track_event_download_continue));
                            // This pauses the download's own HttpUtils inside the fetch helper,
                            // not mHttpUtils, which only carries tracking.
                            mFetchAdHelper.httpUtils.pause();
                            return;
                        }
                        startDownload(downloadUrl, builder);
                    }

                    @Override
                    public void onPrivacy(BaseDialog dialog) {
                        String privacyPolicyUrl = appInfo.getPrivacyPolicyUrl(); // 隐私政策
                        Logger.debug(TAG, "showConfirm onPrivacy: privacyPolicyUrl = " + privacyPolicyUrl);
                        try {
                            BrowserActivity.start(context, privacyPolicyUrl);
                        } catch (Exception e) {
                            Logger.error(TAG, "showConfirm onPrivacy: error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermission(BaseDialog dialog) {
                        String permissionDescUrl = appInfo.getPermissionDescUrl(); // 权限说明
                        Logger.debug(TAG, "showConfirm onPermission: permissionDescUrl = " + permissionDescUrl);
                        try {
                            BrowserActivity.start(context, permissionDescUrl);
                        } catch (Exception e) {
                            Logger.error(TAG, "showConfirm onPermission: error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Runs on the main thread, posted from onJsAdClickedAction. It first fills the click macros
     * and then dispatches on the bid's click action. A null action, or a value matching none of
     * the four branches, leaves only the macros set.
     */
    public final void handleAdClick() {
        if (mBid == null) {
            Logger.debug(TAG, "handleAdClick: bid is null.");
            return;
        }

        if (ObjectUtils.isNotNull(mBid)) {
            // The coordinates come from the latest setCoordinates call, or are "-999" if the page
            // never sent any.
            macroCommon.putMacro("__down_x__", mDownX);
            macroCommon.putMacro("__down_y__", mDownY);
            macroCommon.putMacro("__up_x__", mUpX);
            macroCommon.putMacro("__up_y__", mUpY);

            if (ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getPrice())) {
                // The same price string is stored under both price macros.
                String bidPrice = String.valueOf(mBid.getPrice());
                macroCommon.putMacro("__bid_price__", bidPrice);
                macroCommon.putMacro("__bid_price_plain__", bidPrice);
            }
            if (ObjectUtils.isNotNull(mSeatBid) && ObjectUtils.isNotNull(mSeatBid.getBidId())) {
                macroCommon.putMacro("__bid_id__", mSeatBid.getBidId());
            }
        }

        Integer clickAction = mBid.getClickAction();
        if (clickAction != null) {
            if (clickAction.intValue() == ClickActionEnum.DOWNLOAD.getValue()) {
                Context context = ObteniaAdSdk.getContext();
                final String downloadUrl = mBid.getDownloadUrl();
                // A global switch for showing the confirmation dialog. Even when it is on,
                // showConfirm can still skip the dialog through the bid's "confirm" extension or
                // when no activity is available.
                boolean isAdDownloadConfirm = ObteniaAdSdk.getAdConfig().getCustomController().isDownloadConfirmation();
                Logger.debug(TAG, "handleAdClick: downloadUrl = " + downloadUrl);
                Logger.debug(TAG, "handleAdClick: isAdDownloadConfirm = " + isAdDownloadConfirm);

                // 检测应用是否已安装
                AdAppInfo appInfo = mBid.getAppInfo();
                if (ObjectUtils.isNotNull(appInfo)) {
                    String packageName = appInfo.getPackageName();
                    String versionName = appInfo.getVersionName();
                    if (ObjectUtils.isNotNull(packageName) && ObjectUtils.isNotNull(versionName)) {
                        mVersionName = versionName;
                        mPackageName = packageName;
                    }
                }
                // The app is opened instead of downloaded only when it is installed and its
                // version name equals the bid's exactly. A bid for "2.1.0" against an installed
                // "2.0.9" falls through to the download path.
                if (StringUtils.isNotEmpty(mPackageName) && AppInfoUtils.isInstalled(context, mPackageName)
                        && StringUtils.isNotEmpty(mVersionName)
                        && mVersionName.equals(AppInfoUtils.getVersionName(context, mPackageName))) {
                    // 已安装且版本一致：提示并直接打开应用
                    showCta(context.getString(R.string.obtenia_ad_action_launcher));
                    // The launch is posted behind the CTA change queued by showCta, so the page's
                    // button text is updated first.
                    mHandler.post(() -> {
                        LaunchHelper.launchApp(context, mPackageName);
                    });
                    return;
                }
                if (isAdDownloadConfirm) {
                    showConfirm(mBid);
                } else {
                    startDownload(downloadUrl, null);
                }
            } else if (clickAction.intValue() == ClickActionEnum.DEEPLINK.getValue()) {
                // The deeplink opens with the landing URL as its fallback; openDeeplink handles an
                // empty deeplink or a failed one.
                openDeeplink(mBid.getDeeplinkUrl(), mBid.getLandingUrl());
                Logger.debug(TAG, "handleAdClick: openDeeplink");
            } else if (clickAction.intValue() == ClickActionEnum.APPSTORE.getValue()) {
                Logger.debug(TAG, "handleAdClick: openAppStore");
                AdAppInfo appInfo = mBid.getAppInfo();
                if (ObjectUtils.isNotNull(appInfo)) {
                    String packageName = appInfo.getPackageName();
                    if (ObjectUtils.isNotNull(packageName)) {
                        // Nothing happens when the bid has no app info or no package name.
                        openAppStore(packageName);
                    }
                }
            } else if (clickAction.intValue() == ClickActionEnum.WECHAT_MINI_PROGRAM.getValue()) {
                Logger.debug(TAG, "handleAdClick: openWechatMiniProgram");
                // 微信小程序
                launchMiniProgram(mBid);
            }
        }
    }


    /**
     * Calls the page's setCTA function through a javascript: URL on the main thread, with the text
     * placed inside single quotes. It does nothing until setWebView has been called.
     */
    public final void showCta(String text) {
        if (mWebView == null) return;
        mHandler.post(() -> {
            String javascript = "javascript:setCTA('" + text + "')";
            mWebView.loadUrl(javascript);
        });
    }

    @JavascriptInterface
    public String getAdsJson() {
        Logger.info(TAG, "getAdsJson");
        String json = new Gson().toJson(mSeatBid);
        Logger.debug(TAG, "getAdsJson: json = " + json);
        return json;
    }


    /**
     * These two are called from native code, not from the page. Both do nothing until a bid with
     * event tracking has been assigned.
     */
    public void trackPause() {
        if (mEventTrack == null) return;
        List<String> pauseUrls = mEventTrack.getPauseUrls();
        AdTrackReporter.report(mHttpUtils, macroCommon, pauseUrls, TrackEvent.PAUSE);
    }

    public void trackResume() {
        if (mEventTrack == null) return;
        List<String> resumeUrls = mEventTrack.getResumeUrls();
        AdTrackReporter.report(mHttpUtils, macroCommon, resumeUrls, TrackEvent.RESUME);
    }

    @JavascriptInterface
    public void onJsAdAssignAction(String message) {
        Logger.debug(TAG, "onJsAdStartAction: bidString = " + message);
        if (StringUtils.isNotEmpty(message)) {
            mBid = new Gson().fromJson(message, AdBid.class);
            if (ObjectUtils.isNotNull(mBid)) {
                mEventTrack = mBid.getEventTrack();
                AdAppInfo appInfo = mBid.getAppInfo();
                // The installed check needs both app info and event tracking; without either, only
                // the web-start-loading report below can run.
                if (ObjectUtils.isNotNull(appInfo) && ObjectUtils.isNotNull(mEventTrack)) {
                    String packageName = appInfo.getPackageName();
                    boolean installed = AppInfoUtils.isInstalled(ObteniaAdSdk.getContext(), packageName);
                    if (installed) {
                        // 已安装
                        List<String> urls = mEventTrack.getInstalledUrls();
                        AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.INSTALLED);
                    } else {
                        // 未安装
                        List<String> urls = mEventTrack.getUninstalledUrls();
                        AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.UNINSTALLED);
                    }
                }
            }
        }
        if (ObjectUtils.isNotNull(mEventTrack)) {
            List<String> webStartLoadingUrls = mEventTrack.getWebStartLoadingUrls();
            AdTrackReporter.report(mHttpUtils, macroCommon, webStartLoadingUrls, TrackEvent.WEB_START_LOADING);
        }
    }


    @JavascriptInterface
    public void onJsAdClickedAction() {
        Logger.info(TAG, "onJsAdClickedAction");
        if (ObjectUtils.isNotNull(mEventTrack)) {
            List<String> clickUrls = mEventTrack.getClickUrls();
            AdTrackReporter.report(mHttpUtils, macroCommon, clickUrls, TrackEvent.CLICK);
        }
        mHandler.post(this::handleAdClick);
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            mHandler.post(() -> {
                mBaseAdListener.onAdClicked();
            });
        }
    }

    @JavascriptInterface
    public void onJsAdClosedAction() {
        Logger.info(TAG, "onJsAdClosedAction");
        // For a splash ad with the dialog open, the close is dropped entirely, including its
        // tracking; the dialog's dismiss listener calls this method again later.
        if (isSplashAd()) {
            // 如果属于开屏广告，且正在确认弹窗中，则等待确认弹窗关闭后，才能继续
            if (mDialogShowing) {
                Logger.debug(TAG, "onJsAdClosedAction: dialog is showing.");
                return;
            }
        }
        if (ObjectUtils.isNotNull(mEventTrack)) {
            List<String> closeUrls = mEventTrack.getCloseUrls();
            AdTrackReporter.report(mHttpUtils, macroCommon, closeUrls, TrackEvent.CLOSE);
        }
        // The internal listener hears every close. The base listener hears it only when it is not
        // a RewardedAdListener, and in that case the recycle callback is queued after it.
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            mHandler.post(() -> {
                mInternalAdListener.onAdClosed();
            });
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            if (mBaseAdListener instanceof RewardedAdListener) {
                // 奖励型广告，不调用 onAdClosed()
                Logger.info(TAG, "onJsAdClosedAction: rewarded ad");
            } else {
                Logger.info(TAG, "onJsAdClosedAction: other ad");
                mHandler.post(mBaseAdListener::onAdClosed);
                // 非激励广告关闭后回收广告视图
                if (ObjectUtils.isNotNull(mRecycleCallback)) {
                    mHandler.post(mRecycleCallback);
                }
            }
        }

    }

    @JavascriptInterface
    public void onJsAdPlayedCompletedAction() {
        Logger.info(TAG, "onJsAdPlayedCompletedAction");
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            mHandler.post(() -> {
                mInternalAdListener.onAdShown(mBid);
            });
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            if (mBaseAdListener instanceof RewardedAdListener) {
                RewardedAdListener listener = (RewardedAdListener) mBaseAdListener;
                mHandler.post(listener::onAdPlayedCompleted);
            } else if (mBaseAdListener instanceof InterstitialAdListener) {
                InterstitialAdListener listener = (InterstitialAdListener) mBaseAdListener;
                mHandler.post(listener::onAdPlayedCompleted);
            }
        }
    }


    @JavascriptInterface
    public void onJsAdPlayedErrorAction(int code, String message) {
        Logger.info(TAG, "onJsAdPlayedErrorAction: code = " + code + ", message = " + message);
        // 视频播放失败
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            mHandler.post(() -> {
                AdError error = AdError.getAdError(code, message);
                mBaseAdListener.onAdPlayError(error);
            });
        }
    }

    @JavascriptInterface
    public void onJsAdRewardedAction() {
        Logger.info(TAG, "onJsAdRewardedAction");
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            mHandler.post(() -> {
                mInternalAdListener.onAdRewarded();
            });
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            if (mBaseAdListener instanceof RewardedAdListener) {
                RewardedAdListener listener = (RewardedAdListener) mBaseAdListener;
                mHandler.post(listener::onAdRewarded);
            }
        }
    }

    @JavascriptInterface
    public void onJsAdShowAction() {
        Logger.info(TAG, "onJsAdShowAction");
        if (ObjectUtils.isNotNull(mEventTrack)) {
            List<String> urls = mEventTrack.getImpressionUrls();
            AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.IMPRESSION);
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            mHandler.post(() -> {
                mBaseAdListener.onAdShown();
            });
        }
    }


    @JavascriptInterface
    public void onJsProgressHandle(int progress) {
        Logger.info(TAG, "onJsProgressHandle: progress = " + progress);
        if (mEventTrack != null) {
            List<String> autoPlayUrls = mEventTrack.getAutoplayUrls();
            List<String> startUrls = mEventTrack.getStartUrls();
            List<String> firstQuartileUrls = mEventTrack.getFirstQuartileUrls();
            List<String> midpointUrls = mEventTrack.getMidpointUrls();
            List<String> thirdQuartileUrls = mEventTrack.getThirdQuartileUrls();
            List<String> completeUrls = mEventTrack.getCompleteUrls();
            if (progress == 1) {
                AdTrackReporter.report(mHttpUtils, macroCommon, autoPlayUrls, TrackEvent.AUTOPLAY);
                AdTrackReporter.report(mHttpUtils, macroCommon, startUrls, TrackEvent.START);
            } else if (progress == 25) {
                AdTrackReporter.report(mHttpUtils, macroCommon, firstQuartileUrls, TrackEvent.FIRST_QUARTILE);
            } else if (progress == 50) {
                AdTrackReporter.report(mHttpUtils, macroCommon, midpointUrls, TrackEvent.MIDPOINT);
            } else if (progress == 75) {
                AdTrackReporter.report(mHttpUtils, macroCommon, thirdQuartileUrls, TrackEvent.THIRD_QUARTILE);
            } else if (progress == 100) {
                AdTrackReporter.report(mHttpUtils, macroCommon, completeUrls, TrackEvent.COMPLETE);
            }
        }
    }

    @JavascriptInterface
    public void openUrl(String url) {
        Logger.debug(TAG, "openUrl: url = " + url);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        final Context context = ObteniaAdSdk.getContext();
        mHandler.post(() -> {
            try {
                BrowserActivity.start(context, url);
            } catch (Exception e) {
                Logger.error(TAG, "openUrl: error = " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void setCoordinates(String downX, String downY, String upX, String upY) {
        mDownX = downX;
        mDownY = downY;
        mUpX = upX;
        mUpY = upY;
    }

    public void setSeatBid(SeatBid seatBid) {
        mSeatBid = seatBid;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /**
     * False when no bid has been assigned, because getAdFormat then returns the UNKNOWN value.
     */
    public boolean isSplashAd() {
        Integer adFormat = getAdFormat();
        return ObjectUtils.isNotNull(adFormat) && adFormat.intValue() == AdFormatEnum.SPLASH.getValue();
    }

    public void setBaseAdListener(BaseAdListener adLoadListener) {
        mBaseAdListener = adLoadListener;
    }

    public void setRecycleCallback(Runnable recycleCallback) {
        mRecycleCallback = recycleCallback;
    }

    public void setInternalAdListener(AdShowListener listener) {
        mInternalAdListener = listener;
    }

    public void setAdDownloadListener(AdDownloadListener adDownloadListener) {
        Logger.debug(TAG, "setAdDownloadListener: adDownloadListener = " + mAdDownloadListener);
        mAdDownloadListener = adDownloadListener;
    }

    /**
     * Produces, for example, {"code":200,"message":"addMacro succeed"}. "message" is left out when
     * empty and "data" when null. If building the JSON throws, the exception message is returned
     * instead of JSON.
     */
    public String buildResult(int code, String message, Object data) {
        try {
            JSONObject object = new JSONObject();
            object.put("code", code);
            if (StringUtils.isNotEmpty(message)) {
                object.put("message", message);
            }
            if (data != null) {
                object.put("data", data);
            }
            return object.toString();
        } catch (Throwable e) {
            return e.getMessage();
        }
    }

    /**
     * Sends a release-type mini-program launch request. It needs a non-empty app id and original
     * id and InstallHelper reporting the SDK as available; the path is passed even if empty.
     * Otherwise it silently does nothing, and errors are only logged.
     */
    public final void launchMiniProgram(AdBid bid) {
        if (bid != null) {
            Context context = ObteniaAdSdk.getContext();
            MiniProgramInfo info = bid.getMiniProgram();
            if (info != null) {
                String appId = info.getAppId();
                String originalId = info.getOriginalId();
                String path = info.getPath();
                if (!StringUtils.isEmpty(appId) && !StringUtils.isEmpty(originalId)) {
                    if (InstallHelper.isWxSdkAvailable()) {
                        try {
                            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = originalId;
                            req.path = path;
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            api.sendReq(req);
                        } catch (Exception e) {
                            Logger.debug(TAG, "handleAdClick miniProgram: error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Only URLs starting with "http" are accepted, which also covers "https". The builder is null
     * when no dialog is showing; button updates are then skipped, but tracking and installation
     * still run. Download-start tracking fires right after the download request is made, not from
     * onStart.
     */
    public void startDownload(String downloadUrl, final DialogBuilder builder) {
        if (StringUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (!downloadUrl.startsWith("http")) {
            return;
        }
        final Context context = ObteniaAdSdk.getContext();

        mFetchAdHelper.downloadFile(downloadUrl, new HttpUtils.DownloadCallback() {
            @Override
            public void onProgress(long totalBytes, long currBytes, String path) {
                // Integer percent with truncation: 512 of 2048 bytes gives 25, and 2047 of 2048
                // gives 99. Repeated percents return early, so the listener only sees changes.
                int progress = (int) (currBytes * 100 / totalBytes);
                if (mDownloadProgress == progress) {
                    return;
                }
                Logger.debug(TAG, "onProgress: totalBytes = " + totalBytes + ", currBytes = " + currBytes + ", progress = " + progress);
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onProgress(totalBytes, currBytes, path);
                }
                mDownloadProgress = progress;
                // At exactly 1% the total size is saved in shared preferences, keyed by the
                // download path.
                if (progress == 1 && ObjectUtils.isNotNull(context)) {
                    SpUtils.putLong2(context, path, totalBytes);
                }
                // The posted update reads mDownloadProgress when it runs, so it shows the latest
                // percent rather than necessarily this one.
                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder)) {
                        builder.setConfirmText(mDownloadProgress + mPercentSymbol);
                    }
                });
            }

            @Override
            public void onStart(long totalBytes, long currBytes, String path) {
                // The listener is told of every start, even a repeated one; only the stored
                // percent is deduplicated.
                int progress = (int) (currBytes * 100 / totalBytes);
                Logger.debug(TAG, "onStart: progress = " + progress);
                Logger.debug(TAG, "onStart: adDownloadListener = " + mAdDownloadListener);
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onStart(totalBytes, currBytes, path);
                }
                if (mDownloadProgress == progress) {
                    Logger.debug(TAG, "onStart: repeat progress value.");
                    return;
                }
                mDownloadProgress = progress;
            }

            @Override
            public void onPaused(long totalBytes, long currBytes, String path) {
                int progress = (int) (currBytes * 100 / totalBytes);
                Logger.debug(TAG, "onPaused: progress = " + progress);
                Logger.debug(TAG, "onPaused: adDownloadListener = " + mAdDownloadListener);
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onPaused(totalBytes, currBytes, path);
                }
                if (mDownloadProgress == progress) {
                    Logger.debug(TAG, "onPaused: repeat progress value.");
                    return;
                }
                mDownloadProgress = progress;
                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                        builder.setConfirmText(context.getString(R.string.obtenia_track_event_download_pause));
                    }
                });
            }

            @Override
            public void onFailed(Exception e, String path) {
                Logger.debug(TAG, "onFailed: error = " + e.getMessage());
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onFailed(e, path);
                }
                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                        builder.setConfirmText(context.getString(R.string.obtenia_track_event_download_failed));
                    }
                });
            }

            @Override
            public void onCompleted(File downloadFile, String path) {
                String fileSize = FileSizeUtils.formatFileSize(downloadFile.length());
                Logger.debug(TAG, "onCompleted: downloadFile = " + downloadFile.getAbsolutePath() + ", size = " + fileSize);
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    List<String> urls = mEventTrack.getDownloadFinishUrls();
                    AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.DOWNLOAD_FINISH);
                }
                if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                    String appName = mBid.getAppInfo().getAppName();
                    mAdDownloadListener.onCompleted(downloadFile, path);
                }
                Logger.debug(TAG, "onCompleted: ready to install apk.");
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    List<String> urls = mEventTrack.getInstallStartUrls();
                    AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.INSTALL_START);
                }
                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                        builder.setConfirmText(context.getString(R.string.obtenia_track_event_install_start));
                        builder.dismiss();
                    }
                    installApk(downloadFile);
                });
            }
        });
        if (ObjectUtils.isNotNull(mEventTrack)) {
            List<String> urls = mEventTrack.getDownloadStartUrls();
            AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.DOWNLOAD_START);
        }
    }

    public void openAppStore(String packageName) {
        Context context = ObteniaAdSdk.getContext();
        LaunchHelper.openAppStore(context, packageName);
    }

    public Integer getAdFormat() {
        return mBid == null ? AdFormatEnum.UNKNOWN.getValue() : mBid.getAdFormat().intValue();
    }

    /**
     * Tells the listener the install has started, hands the file to InstallHelper, then reads
     * package info from the archive itself. If the archive cannot be read, no receiver is
     * registered and no install-finish tracking or auto-launch happens. The package name compared
     * later comes from the archive, not from the bid.
     */
    public final void installApk(File downloadFile) {
        if (ObjectUtils.isNotNull(mAdDownloadListener)) {
            if (ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                String packageName = mBid.getAppInfo().getPackageName();
                String appName = mBid.getAppInfo().getAppName();
                mAdDownloadListener.onInstallStart(packageName, appName);
            }
        }
        final Context context = ObteniaAdSdk.getContext();
        InstallHelper.install(downloadFile);
        PackageInfo apkInfo = PackageArchiveUtils.getArchivePackageInfo(context, downloadFile.getAbsolutePath());
        if (apkInfo == null) {
            Logger.debug(TAG, "installApk: apkInfo is null.");
            return;
        }
        PackageManager pm = context.getPackageManager();
        final String packageName = apkInfo.packageName;
        final String appName = "";
        final String versionName = apkInfo.versionName;
        Logger.debug(TAG, "installApk: appName = " + appName + ", packageName = " + packageName + ", versionName = " + versionName);
        // 注册意图过滤器
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String packageString = intent.getDataString();
                Logger.debug(TAG, "installApk: action = " + action + ", dataString = " + packageString);
                Uri uri = intent.getData();
                // Only a PACKAGE_ADDED broadcast whose package matches the downloaded APK leads to
                // install-finish tracking, onInstalled, the launch CTA and, 1500 ms later, the app
                // launch with deeplink-succeed tracking and onAppOpen.
                if (StringUtils.equalsContent(action, "android.intent.action.PACKAGE_ADDED")) {
                    if (ObjectUtils.isNotNull(uri)) {
                        String installedPackageName = uri.getSchemeSpecificPart();
                        Logger.debug(TAG, "installApk: schemeSpecificPart = " + installedPackageName);
                        if (StringUtils.equalsContent(packageName, installedPackageName)) {
                            // 如果应用程序安装完成并匹配 packageName，则进行相应的操作
                            if (ObjectUtils.isNotNull(mEventTrack)) {
                                List<String> urls = mEventTrack.getInstallFinishUrls();
                                AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.INSTALL_FINISH);
                            }
                            Logger.debug(TAG, "installApk: app finished installing.");
                            if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                                String appName = mBid.getAppInfo().getAppName();
                                mAdDownloadListener.onInstalled(packageName, appName);
                            }
                            String ctaText = context.getString(R.string.obtenia_ad_action_launcher);
                            showCta(ctaText);
                            // 延迟打开已安装的应用
                            mHandler.postDelayed(() -> {
                                LaunchHelper.launchApp(context, packageName);
                                if (ObjectUtils.isNotNull(mEventTrack)) {
                                    List<String> urls = mEventTrack.getDeeplinkSucceedUrls();
                                    AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.DEEPLINK_SUCCEED);
                                }

                                if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                                    String appName = mBid.getAppInfo().getAppName();
                                    mAdDownloadListener.onAppOpen(packageName, appName);
                                }
                            }, 1500);
                        } else {
                            Logger.debug(TAG, "installApk: app didn't finish installing.");
                        }
                    }
                }
                // The receiver unregisters itself after the first broadcast it receives, matching
                // or not, so it handles at most one package-added event.
                context.unregisterReceiver(this);
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        // PACKAGE_ADDED intents carry a package: URI. An IntentFilter without a data scheme only
        // matches intents that have no data, so without this line nothing would be received.
        intentFilter.addDataScheme("package");
        // 注册意图接收器
        context.registerReceiver(receiver, intentFilter);
        Logger.debug(TAG, "installApk: registerReceiver.");
    }

    /**
     * Fires fallback tracking and then opens the macro-expanded URL with LaunchHelper. An empty
     * URL does nothing, including no tracking.
     */
    public void openLandingPage(String landingUrl) {
        Logger.debug(TAG, "openLandingPage: landingUrl = " + landingUrl);
        if (StringUtils.isEmpty(landingUrl)) {
            return;
        }
        if (ObjectUtils.isNotNull(mEventTrack)) {
            List<String> urls = mEventTrack.getFallbackUrls();
            AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.FALLBACK);
        }
        String macroUrl = macroCommon.processMacros(landingUrl); // 替换宏
        Context context = ObteniaAdSdk.getContext();
        boolean result = LaunchHelper.launchUrl(context, macroUrl);
        Logger.debug(TAG, "openLandingPage: result = " + result);
    }

    /**
     * For a non-empty deeplink, it fires try tracking and opens the macro-expanded scheme. On
     * success it fires succeed tracking and stops. On failure it fires failed tracking and falls
     * back to the landing page. An empty deeplink goes straight to the landing page without any
     * deeplink tracking.
     */
    public void openDeeplink(String deeplinkUrl, String landingUrl) {
        Logger.debug(TAG, "openDeeplink: deeplinkUrl = " + deeplinkUrl + ", landingUrl = " + landingUrl);
        Context context = ObteniaAdSdk.getContext();
        if (StringUtils.isNotEmpty(deeplinkUrl)) {//判断不为空
            if (ObjectUtils.isNotNull(mEventTrack)) {
                List<String> urls = mEventTrack.getDeeplinkTryUrls();
                AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.DEEPLINK_TRY);
            }
            String macroUrl = macroCommon.processMacros(deeplinkUrl); // 替换宏
            Logger.debug(TAG, "openDeeplink: deeplinkUrlOfMacro = " + macroUrl);
            boolean result = LaunchHelper.openScheme(context, macroUrl);
            Logger.debug(TAG, "openDeeplink: result = " + result);
            if (result) {
                // Deeplink成功
                Logger.debug(TAG, "openDeeplink: deeplink is succeed.");
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    List<String> urls = mEventTrack.getDeeplinkSucceedUrls();
                    AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.DEEPLINK_SUCCEED);
                }
                return;
            }
            // Deeplink失败，回补
            Logger.debug(TAG, "openDeeplink: deeplink is failed.");
            if (ObjectUtils.isNotNull(mEventTrack)) {
                List<String> urls = mEventTrack.getDeeplinkFailedUrls();
                AdTrackReporter.report(mHttpUtils, macroCommon, urls, TrackEvent.DEEPLINK_FAILED);
            }
        }
        openLandingPage(landingUrl);
    }

    /**
     * Drops the listeners and activity, cancels tracking and download requests, and removes every
     * queued main-thread post, including a delayed splash close and the 1500 ms post-install
     * launch.
     */
    public void release() {
        mActivity = null;
        mBaseAdListener = null;
        mAdDownloadListener = null;
        mInternalAdListener = null;
        mHttpUtils.cancel();
        mFetchAdHelper.cancelRequests();
        mHandler.removeCallbacksAndMessages(null);
    }
}
