/*
 * Extends the download callback with app install and launch events keyed by package and app name,
 * and re-declares the inherited progress, pause, completion and failure callbacks unchanged.
 */
package com.obtenia.sdk.download;

import com.obtenia.sdk.http.HttpUtils;

import java.io.File;

public interface AdDownloadListener extends HttpUtils.DownloadCallback {
    void onAppOpen(String pkgName, String appName);

    void onInstalled(String pkgName, String appName);

    void onInstallStart(String pkgName, String appName);

    @Override
    void onCompleted(File file, String url);

    @Override
    void onFailed(Exception e, String url);

    @Override
    void onPaused(long current, long total, String url);

    @Override
    void onProgress(long current, long total, String url);

    @Override
    void onStart(long current, long total, String url);
}
