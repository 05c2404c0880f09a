/*
 * Static build and server settings. Runtime values come from the registered Application when there
 * is one, and fixed constants are the fallback. Page addresses are built from the host of a new
 * AppHostConfig on each call.
 */
package app.config2;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.core.main.manager.AppExitHelper;
import app.net.core.AppHostConfig;

/**
 * 应用构建配置（BuildConfig 的角色）
 */
public final class AppConfig {

    private static final String PACKAGE_NAME = "com.sytenia.iconelf";
    private static final String VERSION_NAME = "1.0.0";
    /** Bugly 的应用 id */
    private static final String BUILD_ID = "iconelf";

    private AppConfig() {
    }

    public static String getPackageName() {
        return PACKAGE_NAME;
    }

    /**
     * 运行时的包名，FileProvider 的 authority 以它为前缀
     */
    public static String getDefaultPackageName() {
        Context context = AppExitHelper.getInstance().getApplication();
        // Before the Application is registered, the fixed package name is used.
        return context != null ? context.getPackageName() : PACKAGE_NAME;
    }

    public static String getVersionName() {
        Context context = AppExitHelper.getInstance().getApplication();
        if (context != null) {
            try {
                // Flag 0 asks for basic package info only. Any lookup failure or null versionName
                // falls through to the fixed version.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    return info.versionName;
                }
            } catch (Exception ignored) {
                // 取不到时用默认版本号
            }
        }
        return VERSION_NAME;
    }

    public static String getBuildId() {
        return BUILD_ID;
    }

    /**
     * 调试模式：系统属性 app.debug=true 时开启
     */
    public static boolean isDebugMode() {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case. A
        // missing property gives false.
        return Boolean.getBoolean("app.debug");
    }

    // 网页和请求在同一服务器上（系统属性 app.host）
    public static String getPrivacyPolicyUrl() {
        // The file name is appended directly, so the host value must end with '/'.
        return new AppHostConfig().getHost() + "privacy_policy.html";
    }

    public static String getUserAgreementUrl() {
        return new AppHostConfig().getHost() + "user_agreement.html";
    }

    public static String getTutorialUrl() {
        return new AppHostConfig().getHost() + "tutorial.html";
    }

    public static String getQqGroupKey() {
        return "iconelf_qq_group";
    }

    public static String getStoreUrl() {
        // Uses the fixed package name, not the runtime one.
        return "market://details?id=" + PACKAGE_NAME;
    }

    /**
     * 是否显示分享按钮
     */
    public static boolean isEnabled() {
        // Always true; it has no switch behind it.
        return true;
    }

    public static boolean isShareEnabled() {
        return true;
    }
}
