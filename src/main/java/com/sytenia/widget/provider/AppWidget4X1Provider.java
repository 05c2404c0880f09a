/*
 * Receives broadcasts for a widget but only logs them and builds no RemoteViews. onReceive
 * switches on the action and writes one log line per known case, and on an update it reads the id
 * array only to log it. Because onReceive does not call super, the base class does not dispatch to
 * onUpdate or the other callbacks, which here also only log.
 */
package com.sytenia.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;

import java.util.Arrays;
import java.util.Objects;

public class AppWidget4X1Provider extends AppWidgetProvider {
    private static final String TAG = AppWidget4X1Provider.class.getSimpleName();
    /**
     * Recognized in onReceive but only logged.
     */
    private static final String ACTION_CLICK = "com.sytenia.appwidget.action.CLICK";
    private static final String ACTION_UPDATE = "com.sytenia.appwidget.action.UPDATE";

    //第一次生成
    @Override
    public void onEnabled(Context context) {
        Logger.info(TAG, "#onEnabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.info(TAG, "#onUpdate: " + Arrays.toString(appWidgetIds));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Logger.info(TAG, "#onAppWidgetOptionsChanged: " + newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.info(TAG, "#onDeleted: " + Arrays.toString(appWidgetIds));
    }

    @Override
    public void onDisabled(Context context) {
        Logger.info(TAG, "#onDisable");
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        Logger.info(TAG, "#onRestored: " + Arrays.toString(oldWidgetIds) + " " + Arrays.toString(newWidgetIds));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "#onReceive: " + intent);
        // requireNonNull throws for an intent with no action; unknown actions match no case and
        // are ignored.
        switch (Objects.requireNonNull(intent.getAction())) {
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE: {
                Logger.info(TAG, "#onReceive: create");
                // The ids are read and logged, but no views are pushed to them.
                int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                Logger.info(TAG, "#onReceive: appWidgetIds: " + Arrays.toString(appWidgetIds));
                break;
            }
            case AppWidgetManager.ACTION_APPWIDGET_DISABLED: {
                Logger.info(TAG, "#onReceive: disabled");
                break;
            }
            case AppWidgetManager.ACTION_APPWIDGET_ENABLED: {
                Logger.info(TAG, "#onReceive: enabled");
                break;
            }
            case AppWidgetManager.ACTION_APPWIDGET_DELETED: {
                Logger.info(TAG, "#onReceive: delete");
                break;
            }
            case ACTION_CLICK: {
                Logger.info(TAG, "#onReceive: click");
                break;
            }
        }
    }
}
