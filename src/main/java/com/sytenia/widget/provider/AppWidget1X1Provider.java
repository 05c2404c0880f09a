/*
 * Handles broadcasts for one widget by filling a single RemoteViews with the launcher icon and the
 * app name, then pushing it to every id carried by an update broadcast. onReceive is the only
 * entry point that does work: it switches on the intent action, and only the standard update
 * action reaches refreshWidgets, while the other actions and the lifecycle callbacks just log.
 * Since onReceive does not call super, the base class does not dispatch broadcasts to onUpdate or
 * the other callbacks, so any change to what the widget shows belongs in refreshWidgets.
 */
package com.sytenia.widget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.HomeActivity;

import app.compat.PendingIntentCompat;
import app.log.Logger;

import java.util.Arrays;
import java.util.Objects;

public class AppWidget1X1Provider extends AppWidgetProvider {
    private static final String TAG = AppWidget1X1Provider.class.getSimpleName();
    /**
     * Custom action that onReceive recognizes; receiving it only writes a log line.
     */
    private static final String ACTION_CLICK = "com.sytenia.appwidget.action.CLICK";
    private static final String ACTION_UPDATE = "com.sytenia.appwidget.action.UPDATE";

    //第一次生成
    @Override
    public void onEnabled(Context context) {
        Logger.info(TAG, "#onEnabled");
    }

    /**
     * Logs only; the widget is drawn by refreshWidgets, which is reached from onReceive rather
     * than from here.
     */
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
        Logger.info(TAG, "#onRestored: " + Arrays.toString(oldWidgetIds) + "，" + Arrays.toString(newWidgetIds));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "#onReceive: " + intent);
        // requireNonNull makes a broadcast without an action fail with NullPointerException before
        // any case runs; actions with no matching case fall through the switch and do nothing.
        switch (Objects.requireNonNull(intent.getAction())) {
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE: {
                Logger.info(TAG, "#onReceive: create");
                // The ids come from the broadcast extra, e.g. [12, 15], and refreshWidgets pushes
                // the same views to each of them.
                int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                Logger.info(TAG, "#onReceive: appWidgetIds: " + Arrays.toString(appWidgetIds));
                refreshWidgets(context, appWidgetIds);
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

    /**
     * Builds one RemoteViews and applies it unchanged to every id, so all instances show identical
     * content; that content is fixed resources, not stored data.
     */
    private void refreshWidgets(Context context, int[] appWidgetIds) {
        AppWidgetManager appWidgetManager = (AppWidgetManager) context.getSystemService(Context.APPWIDGET_SERVICE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_appwidget_common);
        views.setImageViewResource(R.id.iv_widget_image, R.mipmap.ic_launcher_icon);
        String appName = context.getString(com.sytenia.iconelf.R.string.app_name);
        views.setTextViewText(R.id.tv_widget_name, appName);

        // Only the image view gets a click target, so tapping the name does nothing; the intent
        // names HomeActivity explicitly and uses request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, new Intent(context, HomeActivity.class), PendingIntentCompat.getPendingIntentFlags());
        views.setOnClickPendingIntent(R.id.iv_widget_image, pendingIntent);

        // updateAppWidget replaces each widget's whole layout with these views.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
