/*
 * init creates an "obtenia" folder under the app's files directory and publishes it in
 * APP_INTERNAL_STORAGE_DIR, which stays null until init runs.
 */
package com.obtenia.sdk.tools;

import android.content.Context;

import java.io.File;

/**
 * SDK 的缓存目录：模板、安装包等下载文件
 */
public final class StorageUtils {

    public static File APP_INTERNAL_STORAGE_DIR;

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "obtenia");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        APP_INTERNAL_STORAGE_DIR = dir;
    }
}
