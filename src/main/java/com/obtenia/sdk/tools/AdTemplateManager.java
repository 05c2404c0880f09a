/*
 * Prepares ad templates in one call. It creates a fetch helper, asks it for the public IPv4
 * address and the ad config, then starts the template downloads. The download callback only logs;
 * it reports progress as current*100/total truncated to an int, so 512 of 2048 bytes logs 25.
 */
package com.obtenia.sdk.tools;

import android.content.Context;

import com.obtenia.sdk.http.AdFetchHelper;
import com.obtenia.sdk.http.HttpUtils;

import java.io.File;

import app.log.Logger;

/**
 * 广告模板下载器
 */
public class AdTemplateManager {

    public static final String TAG = "AdTemplateManager";

    public static void loadAdTemplate(Context context) {
        AdFetchHelper mFetchAdHelper = new AdFetchHelper();
        mFetchAdHelper.fetchPublicIPv4();
        mFetchAdHelper.loadAdConfig();
        // Nothing here retries or reports to the caller; a failed download only leaves a log line.
        HttpUtils.DownloadCallback downloadCallback = new HttpUtils.DownloadCallback() {
            @Override
            public void onStart(long total, long current, String fileName) {
                // Multiplying before dividing keeps integer precision: 300 of 1200 bytes gives
                // 30000/1200 = 25, whereas 300/1200*100 would give 0.
                int progress = (int) (current * 100 / total);
                Logger.d(TAG, "loadAdTemplate onStart: " + "filename = " + fileName + ", progress = " + progress);
            }

            @Override
            public void onProgress(long total, long current, String fileName) {
                int progress = (int) (current * 100 / total);
                Logger.d(TAG, "loadAdTemplate onProgress: " + "filename = " + fileName + ", progress = " + progress);
            }

            @Override
            public void onPaused(long total, long current, String fileName) {
                int progress = (int) (current * 100 / total);
                Logger.d(TAG, "loadAdTemplate onPaused: " + "filename = " + fileName + ", progress = " + progress);
            }

            @Override
            public void onFailed(Exception e, String fileName) {
                Logger.d(TAG, "loadAdTemplate onFailed: " + "filename = " + fileName + ", error = " + e.getMessage());
            }

            @Override
            public void onCompleted(File file, String fileName) {
                // The size is logged in readable form, e.g. 1536 bytes becomes "1.50K".
                String readableFileSize = FileSizeUtils.formatFileSize(file.length());
                Logger.d(TAG, "loadAdTemplate onCompleted: " + "filename = " + fileName + ", size = " + readableFileSize);
            }
        };
        mFetchAdHelper.loadAdTemplates(downloadCallback);
    }
}
