/*
 * Sets the badge count by broadcasting it with the package and launch activity class name. Nothing
 * is sent when the app has no launch activity, and exceptions are printed and swallowed.
 */
package app.wallpaper.badge;

import android.content.Context;
import android.content.Intent;

/**
 * vivo 桌面角标：发送桌面的未读数广播
 */
public class VivoBadge {

    public static void setBadgeCount(Context context, int count) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null || launch.getComponent() == null) {
                return;
            }
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", launch.getComponent().getClassName());
            intent.putExtra("notificationNum", count);
            intent.addFlags(0x01000000);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
