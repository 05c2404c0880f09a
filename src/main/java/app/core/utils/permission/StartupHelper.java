/*
 * Opens the background-start settings page that BackgroundStartHelper provides, but only when the
 * floating-window permission is missing and UserRecordStore shows no reminder yet today. Marking
 * the day makes later calls on the same day return early.
 */
package app.core.utils.permission;

import android.content.Context;
import android.content.Intent;

import app.account.UserRecordStore;
import app.support.common.window.FloatWindowPermission;
import app.wallpaper.BackgroundStartHelper;

/**
 * 后台启动权限提醒：厂商有设置页、未允许悬浮窗且今天还没提醒过时，打开一次设置页
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    public static void check(Context context) {
        if (context == null || UserRecordStore.isPopupNotifiedToday(context)) {
            return;
        }
        if (FloatWindowPermission.isGranted(context)) {
            return;
        }
        Intent intent = BackgroundStartHelper.getBackgroundStartSettingsIntent(context);
        if (intent == null) {
            return;
        }
        // Marked before launching, so a launch that throws still counts as today's reminder.
        UserRecordStore.markPopupNotifiedToday(context);
        try {
            // NEW_TASK is added because the context may not be an Activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // 设置页打不开时不再处理
        }
    }
}
