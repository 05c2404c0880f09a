/*
 * Writes one info log line with the context's package name on each call and changes nothing else,
 * so repeated calls only repeat the log line.
 */
package app.reflect;

import android.content.Context;

import app.log.Logger;

/**
 * PackageManager 代理的入口。应用不需要改写任何查询，所以这里只记录调用，不安装代理
 */
public final class PackageManagerHook {

    private static final String TAG = "PackageManagerHook";

    private PackageManagerHook() {
    }

    public static void hookPackageManager(Context context) {
        Logger.info(TAG, "hookPackageManager: " + context.getPackageName());
    }
}
