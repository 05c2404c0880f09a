/*
 * Opens external targets from URL strings: the dialer, a browser, parsed intent: URIs, app-market
 * detail pages, installed apps and deep links. launchUrl is the dispatcher, choosing a handler
 * from the URI scheme, while the other methods can also be called directly. Each start adds
 * FLAG_ACTIVITY_NEW_TASK so callers can pass a non-Activity context, and most methods report
 * success as a boolean, returning false when starting fails.
 */
package com.obtenia.sdk.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.log.Logger;
import app.support.common.CollectionUtils;

public class LaunchHelper {

    private static final String TAG = "LaunchHelper";

    /**
     * 拨号
     *
     * @param url 电话号码 url
     */
    public static boolean dial(final Context context, final String url) {
        // Any failure, such as no dialer app or a null context, is caught and yields false;
        // ACTION_DIAL only pre-fills the number and needs no call permission.
        Logger.d(TAG, "dialing：%s", url);
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_DIAL)
                            .setData(Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 启动浏览器
     *
     * @param context 上下文对象
     * @param url     跳转地址
     */
    public static boolean startBrowser(final Context context, final String url) {
        Logger.d(TAG, "startActivity：context = " + context + ", url = " + url);
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
            return true;
        } catch (Exception e) {
            Logger.d(TAG, "startActivity：error = " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 启动 Intent
     *
     * @param context
     * @param urlIntent 格式为 intent: 开头的 URL 字符串
     * @return 是否成功启动了这个跳转
     */
    public static boolean startIntentUri(final Context context, final String urlIntent) {
        Logger.d(TAG, "startActivityWithIntent：context = " + context + ", url = " + urlIntent);
        try {
            Intent intent = Intent.parseUri(urlIntent, Intent.URI_INTENT_SCHEME)
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Clearing the component and selector drops any explicit target embedded in the URI,
            // so only activities matching the action, data and categories, including BROWSABLE,
            // can be chosen.
            intent.setComponent(null);
            intent.setSelector(null);

            // Resolving first means the method returns true only when at least one activity
            // matches; with none it falls through to false without calling startActivity.
            if (CollectionUtils.isNotEmpty(context.getPackageManager().queryIntentActivities(intent, 0))) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开应用市场
     */
    public static boolean openAppStore(final Context context, final String packageName) {
        // Only ActivityNotFoundException is caught, e.g. on a device with no market app, so other
        // exceptions such as one from a null context reach the caller.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "start app store with package name = " + packageName + ", error = " + e.getMessage());
        }

        return false;
    }

    /**
     * 启动应用
     *
     * @param context     上下文对象
     * @param packageName 跳转包名
     */
    public static void launchApp(final Context context, final String packageName) {
        Logger.d(TAG, "startAppWithPackageName: packageName = " + packageName);
        // A null context or empty package name returns silently, as does a package with no launch
        // intent below.
        if (context == null || StringUtils.isEmpty(packageName)) {
            return;
        }

        // getLaunchIntentForPackage gives null when the package is not installed, has no launcher
        // activity or is not visible to this app.
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.d(TAG, "startAppWithPackageName: intent = " + intent);
            return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "start app with package name = " + packageName + ", error = " + e.getMessage());
        }
    }

    /**
     * 打开应用深链
     *
     * @param context 上下文对象
     * @param scheme  跳转 scheme
     */
    public static boolean openScheme(final Context context, final String scheme) {
        if (context == null || StringUtils.isEmpty(scheme)) {
            return false;
        }

        // Unlike startBrowser this adds no BROWSABLE category, so any activity handling the URI's
        // action and data can open it.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "start app with scheme = " + scheme + " + error = " + e.getMessage());
        }
        return false;
    }

    /**
     * 根据 URL 的 schema 打开对应的 App 页面
     *
     * @param context 上下文对象
     * @param urlStr  要跳转的 URL
     */
    public static boolean launchUrl(final Context context, final String urlStr) {
        Logger.d(TAG, "startUrlWithSchemaOrIntent：%s", urlStr);

        if (context == null || StringUtils.isEmpty(urlStr)) {
            Logger.d(TAG, "startUrlWithSchemaOrIntent：%s", "context is null or url is empty.");
            return false;
        }

        Uri uri = Uri.parse(urlStr);
        String scheme = uri.getScheme();
        if (scheme == null) {
            Logger.d(TAG, "startUrlWithSchemaOrIntent：%s", "scheme is null.");
            return false;
        }

        switch (scheme) {
            case "tel":
                return dial(context, urlStr);
            case "http":
            case "https":
                return startBrowser(context, urlStr);
            case "intent":
                return startIntentUri(context, urlStr);
            default:
                return startBrowser(context, urlStr);
        }
    }

    /**
     * 打开应用在市场的详情页
     */
    public static void openAppDetail(final Context context, final String packageName) {
        // The boolean result of openAppStore is dropped, so callers can't tell whether a market
        // opened.
        openAppStore(context, packageName);
    }

    /**
     * 应用市场详情页的 Intent
     */
    public static Intent getJumpIntent(final String packageName) {
        // Builds the same intent openAppStore starts, leaving the start and its error handling to
        // the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
