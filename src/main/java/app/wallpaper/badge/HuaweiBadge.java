/*
 * Sets the app icon badge number on Huawei launchers by calling the launcher's content provider
 * with the package, the launch activity class and the count. Any exception, for example when the
 * provider is absent, is caught and printed, so callers never see it.
 */
package app.wallpaper.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * 华为桌面角标：通过桌面的 ContentProvider 设置
 */
public class HuaweiBadge {

    public static void setBadgeCount(Context context, int count) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch activity there is no class name to send, so the call is skipped.
            if (launch == null || launch.getComponent() == null) {
                return;
            }
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launch.getComponent().getClassName());
            extra.putInt("badgenumber", count);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
