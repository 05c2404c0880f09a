/*
 * Queries the PackageManager about an app by package name. Both methods return a neutral value
 * (false or an empty string) when the context is null, the package name is empty, or the lookup
 * throws. An uninstalled package makes getPackageInfo throw NameNotFoundException, which is how
 * absence is detected.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.log.Logger;

/**
 * 应用信息工具类
 */
public class AppInfoUtils {

    private static final String TAG = "e";

    /**
     * 检查某个app是否安装
     *
     * @param packageName 包名
     * @return 已安装返回 true
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request only basic package info, which is all either answer needs.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger.e(TAG, "installed: error = " + e.getMessage());
            e.printStackTrace();
            // Any exception, not only a missing package, is treated as not installed.
            return false;
        }
        return packageInfo != null;
    }

    /**
     * 获取指定包名的app版本名称
     * @param packageName 包名
     * @return 版本名称，获取失败时返回空字符串
     */
    public static String getVersionName(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // The version name comes from the installed package's manifest data.
            return packageInfo.versionName;
        } catch (Exception e) {
            Logger.e(TAG, "getVersionName: error = " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }
}
