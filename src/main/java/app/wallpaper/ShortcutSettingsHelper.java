/*
 * Builds the settings intent for the shortcut-creation permission, chosen by ROM. Xiaomi, Huawei,
 * vivo and Oppo each get a fixed component, and only Xiaomi and vivo also get the package name as
 * an extra. Any other ROM falls back to the app details screen, so this method never returns null.
 */
package app.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.support.common.RomInfo;

/**
 * 跳到“创建桌面快捷方式”权限的设置页
 */
public final class ShortcutSettingsHelper {

    private ShortcutSettingsHelper() {
    }

    /**
     * 厂商的权限页，其他机型为应用详情页
     */
    public static Intent getShortcutPermissionIntent(Context context) {
        Intent intent = new Intent();
        String pkg = context.getPackageName();
        if (RomInfo.isXiaomi()) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            intent.putExtra("extra_pkgname", pkg);
        } else if (RomInfo.isHuawei()) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
        } else if (RomInfo.isVivo()) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
            intent.putExtra("packagename", pkg);
        } else if (RomInfo.isOppo()) {
            intent.setComponent(new ComponentName("com.oppo.launcher",
                    "com.oppo.launcher.shortcut.ShortcutSettingsActivity"));
        } else {
            // The fallback already carries NEW_TASK, so it is returned directly.
            return getFallbackShortcutIntent(context);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 应用详情设置页
     */
    public static Intent getFallbackShortcutIntent(Context context) {
        // The package URI is "package:" followed by the app's own package name, which opens this
        // app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
