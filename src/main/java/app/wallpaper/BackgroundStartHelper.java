/*
 * Builds the settings intent where the user can let the app open screens from the background,
 * chosen by ROM. Xiaomi and vivo get a fixed vendor permission component with the package name as
 * an extra, Oppo gets the system overlay permission screen, and every other ROM gets null. A
 * second method gives the app details screen as a fallback. Both add NEW_TASK so a non-activity
 * context can start them.
 */
package app.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.Nullable;

import app.support.common.RomInfo;

/**
 * 跳到“后台弹出界面”权限的设置页
 */
public final class BackgroundStartHelper {

    private BackgroundStartHelper() {
    }

    /**
     * 厂商的设置页；没有此权限的机型返回 null
     */
    @Nullable
    public static Intent getBackgroundStartSettingsIntent(Context context) {
        Intent intent = new Intent();
        String pkg = context.getPackageName();
        if (RomInfo.isXiaomi()) {
            // The component names are fixed, and nothing here checks that they resolve on the
            // device. IntentHelper.isIntentAvailable can check that before starting.
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            intent.putExtra("extra_pkgname", pkg);
        } else if (RomInfo.isVivo()) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
            intent.putExtra("packagename", pkg);
        } else if (RomInfo.isOppo()) {
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + pkg));
        } else {
            return null;
        }
        // NEW_TASK is needed when the intent is started from an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 应用详情设置页
     */
    public static Intent getFallbackSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
