/*
 * Turns the target string stored for a widget click into an Intent to start, or returns null when
 * no builder fits. getActivityIntent first calls AppInitializer.init and may refresh widgets. It
 * then logs the click and sends an analytics event. Next, ShareHelper classifies the string and
 * the method hands it to one of five builders. Each builder only constructs an Intent and none
 * starts an activity, so the caller must launch the result and handle null.
 */
package app.widget.core.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.log.Logger;
import analytics.Analytics;
import app.push.AppInitializer;
import app.support.common.ShareHelper;
import app.support.common.StringUtils;
import app.permission.PermissionChecker;
import app.widget.helper.WidgetRefresher;

/**
 * 获取要启动的目标 Activity
 */
public class LaunchIntentFactory {

    private static final String LOG_TAG = "a";

    /**
     * appName is used only in logging and the analytics label; packageName alone decides the
     * Intent.
     */
    public static Intent getActivityIntent(Context context, String packageName, String appName) {
        AppInitializer.init(context);
        // From API 31 (S) on nothing is refreshed here; below it, widgets are refreshed only when
        // PermissionChecker.isGranted returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Logger.verbose(LOG_TAG, "getActivityIntent: 不在后台启动服务");
        } else {
            Logger.verbose(LOG_TAG, "getActivityIntent: 允许后台启动服务");
            if (PermissionChecker.isGranted(context)) {
                WidgetRefresher.refresh(context);
            }
        }
        Logger.verbose(LOG_TAG, "getActivityIntent packageName: " + packageName + ", appName: " + appName);
        // The event is sent before the empty check, so a click with no target is still counted.
        Analytics.logEventWithLabel(context, "launch_app_from_widget_click", packageName + " : " + appName);
        // An empty target returns null before ShareHelper is consulted.
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }
        // packageName holds a URI for the Alipay, WeChat and scheme types, an action or category
        // for the system type, and a real package only for the common type.
        int type = ShareHelper.getOpenType(context, packageName);
        switch (type) {
            case ShareHelper.TYPE_ALIPAY: {
                return startAliPayApplet(context, packageName, appName);
            }
            case ShareHelper.TYPE_WECHAT: {
                return startWeChatApplet(context, packageName, appName);
            }
            case ShareHelper.TYPE_COMMON_APP: {
                return startCommonApp(context, packageName, appName);
            }
            case ShareHelper.TYPE_SYSTEM_APP: {
                return startSystemApp(context, packageName, appName);
            }
            case ShareHelper.TYPE_SCHEME_APP: {
                return startSchemeApp(context, packageName, appName);
            }
        }
        // Any open type outside the five cases falls through to null.
        return null;
    }

    /**
     * 打开支付宝小程序
     */
    public static Intent startAliPayApplet(Context context, String packageName, String appName) {
        Logger.info(LOG_TAG, "startAliPayApplet packageName: " + packageName + ", appName: " + appName);
        // The whole string is parsed as a URI and viewed; FLAG_ACTIVITY_NEW_TASK lets the intent
        // start from a context that is not an Activity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 打开普通 App
     */
    public static Intent startCommonApp(Context context, String packageName, String appName) {
        Logger.info(LOG_TAG, "startCommonApp packageName: " + packageName + ", appName: " + appName);
        // PackageManager returns null when the package is not installed or has no launcher
        // activity, and no NEW_TASK flag is added here.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Builds the same ACTION_VIEW intent as startAliPayApplet; the two differ only in how
     * ShareHelper classified the string.
     */
    public static Intent startSchemeApp(Context context, String packageName, String appName) {
        Logger.info(LOG_TAG, "startSchemeApp packageName: " + packageName + ", appName: " + appName);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 打开系统快捷应用
     */
    public static Intent startSystemApp(Context context, String packageName, String appName) {
        Logger.info(LOG_TAG, "startSystemApp packageName: " + packageName + ", appName: " + appName);
        // A category string becomes a selector for ACTION_MAIN in that category, so
        // "android.intent.category.APP_MUSIC" opens the default music app. NO_HISTORY keeps the
        // opened activity off the back stack once the user leaves it.
        if (packageName.startsWith("android.intent.category")) {
            return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, packageName)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (packageName.startsWith("android.media.action")
                || packageName.startsWith("android.intent.action")
                || packageName.startsWith("android.settings")
                || packageName.startsWith("com.android.settings.")) {
            // Action-like strings are used the other way round, as the selector's action with
            // CATEGORY_DEFAULT, so "android.settings.WIFI_SETTINGS" opens that settings screen.
            return Intent.makeMainSelectorActivity(packageName, Intent.CATEGORY_DEFAULT)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A system-type string with any other prefix opens nothing.
        return null;
    }

    /**
     * 打开微信小程序
     */
    public static Intent startWeChatApplet(Context context, String packageName, String appName) {
        Logger.info(LOG_TAG, "startWeChatApplet packageName: " + packageName + ", appName: " + appName);
        String authority = Uri.parse(packageName).getAuthority();
        switch (authority) {
            case "scanqrcode": {
                // Reuses the app's own launch intent and adds a scanner-shortcut extra. setFlags
                // replaces any flags the launch intent already carried rather than adding to them.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                // WeChat may not be installed
                if (launchIntent == null) {
                    return null;
                }
                return launchIntent
                        .putExtra("LauncherUI.From.Scaner.Shortcut", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            case "payqrcode": {
                // This case and myqrcode send the same custom action with no explicit package and
                // differ only in the LaunchType extra.
                return new Intent("com.tencent.mm.action.BIZSHORTCUT")
                        .putExtra("LauncherUI.Shortcut.LaunchType", "launch_type_offline_wallet")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            case "myqrcode": {
                return new Intent("com.tencent.mm.action.BIZSHORTCUT")
                        .putExtra("LauncherUI.Shortcut.LaunchType", "launch_type_my_qrcode")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // Unrecognised authorities give null.
        return null;
    }
}
