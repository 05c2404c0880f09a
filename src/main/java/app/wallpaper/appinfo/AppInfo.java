/*
 * Holds a snapshot of one installed app or launcher activity, built from PackageManager data by
 * the static factories: label, package, APK path, icon and system flag. Lombok generates the
 * no-arg constructor and the accessors. Equality and hashing are keyed on packageName, so two
 * entries for the same package compare equal.
 */
package app.wallpaper.appinfo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 应用程序信息封装类
 * <p>
 */
@NoArgsConstructor
@Getter
@Setter
public final class AppInfo {
    private String name;
    private String packageName;
    private String activityName;
    private String apkPath;
    private Drawable icon;
    private String iconUrl;
    private boolean isSystem;
    private int versionCode;
    private String versionName;

    public static AppInfo fromActivity(Context context, ActivityInfo activityInfo) {
        PackageManager pm = context.getPackageManager();
        AppInfo appInfo = new AppInfo();
        String name = String.valueOf(activityInfo.loadLabel(pm));
        name = name.startsWith("\u00a0") ? name.replace("\u00a0", "") : name;
        appInfo.setName(name);
        appInfo.setPackageName(activityInfo.packageName);
        appInfo.setApkPath(activityInfo.applicationInfo.sourceDir);
        appInfo.setActivityName(activityInfo.name);
        Drawable icon = activityInfo.loadIcon(pm);
        appInfo.setIcon(icon);
        // FLAG_SYSTEM is a single bit, so a nonzero AND marks a system app.
        appInfo.setSystem((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
        return appInfo;
    }

    /**
     * Unlike fromActivity, this leaves activityName null because ApplicationInfo names no
     * activity.
     */
    public static AppInfo fromApplication(Context context, ApplicationInfo applicationInfo) {
        PackageManager pm = context.getPackageManager();
        AppInfo appInfo = new AppInfo();
        String name = String.valueOf(applicationInfo.loadLabel(pm));
        name = name.startsWith("\u00a0") ? name.replace("\u00a0", "") : name;
        appInfo.setName(name);
        appInfo.setPackageName(applicationInfo.packageName);
        appInfo.setApkPath(applicationInfo.sourceDir);
        Drawable icon = applicationInfo.loadIcon(pm);
        appInfo.setIcon(icon);
        appInfo.setSystem((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
        return appInfo;
    }

    // 包名相同即视为同一应用
    @Override
    public boolean equals(Object obj) {
        // A matching packageName makes two objects equal; otherwise this falls back to identity.
        // When obj is an AppInfo, this packageName must be non-null or the call throws.
        if (obj instanceof AppInfo && packageName.equals(((AppInfo) obj).getPackageName())) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashing the package name keeps the hash consistent with equals; a null package falls
        // back to the identity hash.
        return packageName != null ? packageName.hashCode() : super.hashCode();
    }

    /**
     * Alias that delegates unchanged to fromApplication.
     */
    public static AppInfo fromApplicationInfo(Context context, ApplicationInfo applicationInfo) {
        return fromApplication(context, applicationInfo);
    }
}
