/*
 * Reads package metadata from an APK file on disk rather than from installed apps, returning null
 * when the archive cannot be parsed.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 安装包文件工具类
 */
public class PackageArchiveUtils {

    /**
     * 获取安装包信息
     *
     * @param path 安装包路径
     * @return 安装包信息，解析失败时返回 null
     */
    public static PackageInfo getArchivePackageInfo(Context context, String path) {
        // 获取包信息
        final PackageManager pm = context.getPackageManager();
        // GET_ACTIVITIES also fills in the archive's activity list; the path must point to an
        // archive file the app can read.
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        final ApplicationInfo ai = info.applicationInfo;
        final String packageName = ai.packageName;
        return info;
    }
}
