/*
 * Calls WidgetRefresher.refresh on a package-install broadcast or on the app's own alarm-wake
 * action, and ignores every other action.
 */
package com.sytenia.shortcut.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.widget.helper.WidgetRefresher;

/**
 * NoticeService 动态注册：有应用安装或定时唤醒时，按开关重新拉起常驻通知
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                || "com.sytenia.iconelf.ACTION_ALARM_WAKE".equals(action)) {
            WidgetRefresher.refresh(context);
        }
    }
}
