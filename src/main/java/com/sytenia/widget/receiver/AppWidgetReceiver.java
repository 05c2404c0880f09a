/*
 * Forwards a widget id received by broadcast to the in-process EventBus, so subscribers for
 * AppWidgetIdHolder learn which widget was involved.
 */
package com.sytenia.widget.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.AppWidgetIdHolder;
import app.log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes the widget id from the broadcast to EventBus.getDefault().post as an AppWidgetIdHolder.
 */
public class AppWidgetReceiver extends BroadcastReceiver {

    private static final String tag = AppWidgetReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to 0, the same value as AppWidgetManager.INVALID_APPWIDGET_ID, when the extra
        // is missing.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        Logger.info(tag, "onReceive: " + appWidgetId);
        EventBus.getDefault().post(new AppWidgetIdHolder(appWidgetId));
    }
}
