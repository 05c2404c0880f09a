/*
 * Starts or stops NoticeService according to the stored notification switch, always through the
 * application context. On Android O and later it uses startForegroundService, which requires the
 * service to call startForeground soon after. Any exception, such as the platform's limits on
 * starting services from the background, is logged and dropped.
 */
package app.widget.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sytenia.shortcut.service.NoticeService;

import app.account.UserRecordStore;
import app.log.Logger;

/**
 * 按通知栏开关启动或停止常驻通知服务（NoticeService）
 */
public final class WidgetRefresher {

    private static final String TAG = "WidgetRefresher";

    private WidgetRefresher() {
    }

    public static void refresh(Context context) {
        // The application context outlives any activity that calls this method, so no activity is
        // held by the intent.
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, NoticeService.class);
        try {
            if (!UserRecordStore.isNotificationEnabled(appContext)) {
                appContext.stopService(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(intent);
            } else {
                appContext.startService(intent);
            }
        } catch (Exception e) {
            // 后台启动服务受限时忽略
            Logger.warn(TAG, "refresh: " + e);
        }
    }
}
