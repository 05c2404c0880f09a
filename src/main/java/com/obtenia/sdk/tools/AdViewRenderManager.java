/*
 * Builds the WebView that displays a bid. renderAdView validates the first bid and picks a
 * template URL: the cached local file if present, else the format's default URL while the remote
 * template is fetched for later. It then appends the bid's extras as query parameters, configures
 * a BrowserView and binds the shared AdWebBridge to it as the "obteniaSdkJsObj" JavaScript object.
 * One bridge instance per manager is reused, so each render overwrites its seat bid, view and
 * listeners. release() tears down the bridge and cancels pending fetches.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwner;

import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.AdFetchHelper;
import com.obtenia.sdk.http.HttpUtils;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdTemplateEnum;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.http.entity.AdAppInfo;
import com.obtenia.sdk.http.entity.AdBid;
import com.obtenia.sdk.http.entity.AdResource;
import com.obtenia.sdk.http.entity.AdWebBridge;
import com.obtenia.sdk.http.entity.SeatBid;
import com.obtenia.widget.view.BrowserView;

import app.log.Logger;
import app.support.common.CollectionUtils;

import java.io.File;
import java.util.Map;

/**
 * 广告View渲染器
 */
public class AdViewRenderManager {

    public static final String TAG = "AdViewRenderManager";

    /**
     * One bridge per manager, reconfigured by every renderAdView call and handed out by
     * getWebBridge.
     */
    public AdWebBridge mObteniaJsObj = new AdWebBridge();
    public AdFetchHelper mFetchAdHelper;

    public AdViewRenderManager() {
        mFetchAdHelper = new AdFetchHelper();
    }

    /**
     * 渲染内嵌浏览器
     */
    public BrowserView renderAdView(Context context, SeatBid seatBid, int adFormat, BaseAdListener adListener, AdDownloadListener adDownloadListener) {
        Logger.d(TAG, "renderAdView: baseAdListener = " + adListener + ", adDownloadListener = " + adDownloadListener);
        // Only the first bid is rendered. A null seat bid, an empty bid list or a null first entry
        // ends with INVALID_AD_MATERIAL and a null view. adListener is called without a null
        // check, so callers must pass one.
        if (seatBid == null ||
                CollectionUtils.isEmpty(seatBid.getBids()) || ObjectUtils.isNull(seatBid.getBids().get(0))) {
            adListener.onAdPlayError(AdError.INVALID_AD_MATERIAL);
            return null;
        }
        AdBid adBid = seatBid.getBids().get(0);
        Integer clickAction = adBid.getClickAction();
        // A bid without a click action is rejected before its app info or material is read.
        if (clickAction == null) {
            adListener.onAdPlayError(AdError.INVALID_AD_INTERACTION);
            return null;
        }
        AdAppInfo adAppInfo = adBid.getAppInfo();
        // 当点击动作为下载时，校验广告应用信息是否有效
        if (clickAction == ClickActionEnum.DOWNLOAD.getValue()) {
            if (adAppInfo == null ||
                    StringUtils.isEmpty(adAppInfo.getAppName()) || StringUtils.isEmpty(adAppInfo.getVersionName()) ||
                    adAppInfo.getPermissions() == null || StringUtils.isEmpty(adAppInfo.getPackageName()) ||
                    StringUtils.isEmpty(adAppInfo.getDeveloperName()) || StringUtils.isEmpty(adAppInfo.getPrivacyPolicyUrl())) {
                adListener.onAdPlayError(AdError.INVALID_AD_APP_INFO);
                return null;
            }
        }
        // A null resource or empty resource URL skips the cache lookup, and the format's default
        // template URL is used.
        AdResource adResource = adBid.getMaterial().getResource();
        // 获取模板类型
        AdTemplateEnum adTemplateEnum = AdTemplateEnum.valueOf(adFormat);
        // 模板 URL
        String htmlUrl = adTemplateEnum.getValue();
        // 有模板资源时，优先使用本地缓存的模板文件
        if (adResource != null && !StringUtils.isEmpty(adResource.getUrl())) {
            final String tmplUrl = adResource.getUrl();
            // The cache file name is derived from the template URL, so the same URL always maps to
            // the same file in internal storage.
            String filename = Md5FileNames.getCacheFileName(tmplUrl);
            // 模板存在，则加载目录对应文件
            File file = new File(StorageUtils.APP_INTERNAL_STORAGE_DIR, filename);
            if (FileSizeUtils2.isValidFile(file)) {
                Logger.d(TAG, "renderAdView: " + "tmplUrl = " + tmplUrl + ", file is exist");
                // A cached template is loaded from a URI built from the local file instead of the
                // network.
                htmlUrl = ContextHelper.getUriForFile(file).toString();
                // 模板不存在，则下载远程模板
            } else {
                // The download runs without being awaited, so this render keeps the default
                // htmlUrl. The fetched file only takes effect on a later render, once it passes
                // isValidFile.
                HttpUtils.DownloadCallback downloadCallback = new HttpUtils.DownloadCallback() {
                    @Override
                    public void onStart(long total, long current, String filename) {
                        int progress = (int) (current * 100 / total);
                        Logger.d(TAG, "loadAdTemplate onStart: " + "htmlUrl = " + tmplUrl + ", filename = " + filename + ", progress = " + progress);
                    }

                    @Override
                    public void onProgress(long total, long current, String filename) {
                        int progress = (int) (current * 100 / total);
                        Logger.d(TAG, "loadAdTemplate onProgress: " + "htmlUrl = " + tmplUrl + ", filename = " + filename + ", progress = " + progress);
                    }

                    @Override
                    public void onPaused(long total, long current, String filename) {
                        int progress = (int) (current * 100 / total);
                        Logger.d(TAG, "loadAdTemplate onPaused: " + "htmlUrl = " + tmplUrl + ", filename = " + filename + ", progress = " + progress);
                    }

                    @Override
                    public void onFailed(Exception e, String filename) {
                        Logger.d(TAG, "loadAdTemplate onFailed: " + "htmlUrl = " + tmplUrl + ", filename = " + filename + ", error = " + e.getMessage());
                    }

                    @Override
                    public void onCompleted(File file, String filename) {
                        String readableFileSize = FileSizeUtils.formatFileSize(file.length());
                        Logger.d(TAG, "loadAdTemplate onCompleted: " + "htmlUrl = " + tmplUrl + ", filename = " + filename + ", size = " + readableFileSize);
                    }
                };
                // Progress here is computed current*100/total like the template loader, e.g. 750
                // of 1500 bytes logs 50.
                mFetchAdHelper.downloadFile(tmplUrl, downloadCallback);
            }
        }

        Map<String, Object> adExtras = adBid.getExtras();
        // 根据 extras 参数的存在与否，重新拼接URL
        if (adExtras != null && !adExtras.isEmpty()) {
            // 使用StringBuilder来拼接URL和参数
            StringBuilder urlWithParams = new StringBuilder(htmlUrl);
            for (Map.Entry<String, Object> entry : adExtras.entrySet()) {
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                // 检查URL是否已经包含查询参数
                if (urlWithParams.indexOf("?") == -1) {
                    urlWithParams.append("?");
                } else {
                    urlWithParams.append("&");
                }
                urlWithParams.append(Uri.encode(key)).append("=").append(Uri.encode(value));
            }
            htmlUrl = urlWithParams.toString();
        }
        BrowserView browserView = new BrowserView(context);
        // Height is WRAP_CONTENT by default; callers may replace these params, as the splash ad
        // does.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        browserView.setLayoutParams(layoutParams);
        WebSettings webSettings = browserView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes the WebView fetch the page anew instead of using its HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        browserView.setBackgroundColor(Color.WHITE);
        // The view is tied to a lifecycle only when the context provides one, e.g. an activity
        // implementing LifecycleOwner.
        if (context instanceof LifecycleOwner) {
            browserView.setLifecycleOwner((LifecycleOwner) context);
        }
        browserView.setPageListener(new BrowserView.PageListener() {

            // The flag belongs to this listener instance, so each rendered view reloads at most
            // once after an error.
            private boolean mReloaded;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 加载失败时重新加载页面（仅一次）
                if (mReloaded) {
                    return;
                }
                mReloaded = true;
                // Posting at the current uptime queues the reload to run after this error callback
                // returns rather than inside it.
                view.getHandler().postAtTime(browserView::reload, SystemClock.uptimeMillis());
            }
        });
        browserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(browserView) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {

            }
        });
        mObteniaJsObj.setSeatBid(seatBid);
        mObteniaJsObj.setWebView(browserView);
        mObteniaJsObj.setBaseAdListener(adListener);
        mObteniaJsObj.setAdDownloadListener(adDownloadListener);
        // The bridge can hand this view to ViewRecycler through this callback when the ad is done.
        mObteniaJsObj.setRecycleCallback(() -> ViewRecycler.recycle(browserView));
        // Page scripts reach the bridge under this name.
        browserView.addJavascriptInterface(mObteniaJsObj, "obteniaSdkJsObj");
        // With an empty URL nothing is loaded and a blank view is returned.
        if (StringUtils.isNotEmpty(htmlUrl)) {
            browserView.loadUrl(htmlUrl);
        }
        return browserView;
    }

    public AdWebBridge getWebBridge() {
        return mObteniaJsObj;
    }

    /**
     * Releases the bridge first, then cancels outstanding downloads or requests of the fetch
     * helper.
     */
    public void release() {
        mObteniaJsObj.release();
        mFetchAdHelper.cancelRequests();
    }
}
