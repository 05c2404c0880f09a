/*
 * Renders the common-style home-screen widget from AppWidgetRes JSON kept in the "appwidget" MMKV
 * store, and schedules CommonWorker background work while any instance of the widget exists.
 * onReceive handles the system broadcasts itself. On enable it schedules a unique periodic job
 * plus one immediate run, on disable it cancels that unique job, and on update it passes the
 * widget ids to updateWidgets. updateWidgets reads the JSON stored under each id, or the
 * "appwidget_latest" entry when that id has none, and builds one RemoteViews per id from the first
 * app name, package and small picture. GridWidgetService's factory reads the same per-id keys from
 * the same store.
 */
package com.sytenia.widget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.sytenia.iconelf.R;
import com.sytenia.widget.worker.CommonWorker;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.bean.AppWidgetRes;
import app.config2.AppConfig;
import app.log.Logger;
import app.support.common.CollectionUtils;
import app.support.common.StringUtils;
import app.compat.PendingIntentCompat;
import app.support.common.RomInfo;
import app.widget.core.launch.LaunchIntentFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通用样式小组件
 */
public class AppWidgetCommonProvider extends AppWidgetProvider {

    public static final String tag = AppWidgetCommonProvider.class.getSimpleName();
    // 刷新界面
    public static final String updateAction = "com.sytenia.appwidget.action.UPDATE";
    /**
     * Matched in onReceive, where it is only logged; nothing in this class broadcasts it.
     */
    public static final String clickAction = "com.sytenia.appwidget.action.CLICK";
    // 定时更新
    public static final String timeTaskAction = "time_task_action";
    // 更新小组件
    private static final String refreshAction = "android.appwidget.action.REFRESH";

    /**
     * Unique work name shared by onEnabled, which enqueues under it, and onDisabled, which cancels
     * by it, so both must use this same string.
     */
    private static final String workTag = "CommonWorker";

    /**
     * updateWidgets overwrites this with the bean's getPkgsOrDefault() value, and onUpdate parses
     * it as the URI of its click intent.
     */
    private String detailUrl = "galaxy://iconelf/detail";

    /**
     * Decodes the whole image through the ContentResolver. Any exception, such as a missing file
     * or a failed decode, is caught and turned into null, and callers here and in
     * GridWidgetService show the launcher icon in that case.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keys are widget ids written as decimal strings, for example "42", each holding AppWidgetRes
     * JSON. "appwidget_latest" serves as the default for ids that have no entry of their own.
     */
    public final MMKV store = MMKV.mmkvWithID("appwidget");

    public void updateWidgets(Context context, int[] appWidgetIds) {
        Logger.info(tag, "#onCreate: appWidgetIds: " + Arrays.toString(appWidgetIds));
        // Read once before the loop and reused as the fallback for every id that has no stored
        // value.
        String lastestJson = store.getString("appwidget_latest", null);
        Logger.info(tag, "#onCreate: json: " + lastestJson);

        // Returns before any store writes or view updates when CollectionUtils.isEmptyInts reports
        // no ids.
        if (CollectionUtils.isEmptyInts(appWidgetIds)) {
            Logger.info(tag, "#onCreate: appWidgetIds is empty");
            return;
        }

        for (int appWidgetId : appWidgetIds) {
            String key = String.valueOf(appWidgetId);
            String renderValue = store.getString(key, null);
            // An id with no value gets the latest JSON copied under its own key. For example, id
            // 42 gets key "42", so later renders and the grid factory read the same content for
            // it.
            if (StringUtils.isEmpty(renderValue)) {
                Logger.info(tag, "#onCreate: appWidgetId " + appWidgetId + " 小组件无值，使用默认值：" + lastestJson);
                store.putString(key, lastestJson);
                Logger.info(tag, "#onCreate: putString");
                renderValue = lastestJson;
            } else {
                Logger.info(tag, "#onCreate: appWidgetId " + appWidgetId + " 小组件存在值：" + renderValue);
            }

            AppWidgetRes bean;
            // An empty value still renders, using a blank AppWidgetRes, whereas unparseable JSON
            // and a null styleId below skip the id without touching its views.
            if (StringUtils.isEmpty(renderValue)) {
                Logger.info(tag, "#onCreate: renderValue is empty");
                bean = new AppWidgetRes();
            } else {
                bean = new Gson().fromJson(renderValue, AppWidgetRes.class);
                if (bean == null) {
                    Logger.info(tag, "#onCreate: bean is null");
                    // This skips only this id; ids after this one in the array are still
                    // rendered.
                    continue;
                }
                if (bean.getStyleId() == null) {
                    Logger.info(tag, "#onCreate: styleId is null");
                    continue;
                }
            }

            List<String> appNames = bean.getAppNames();
            List<String> pkgs = bean.getAppPackageNames();
            List<String> smallPics = bean.getSmallPics();
            bean.getLargePics();
            bean.getIconPics();
            // Stored in the field, where onUpdate reads it for its click URI.
            detailUrl = bean.getPkgsOrDefault();

            // Obtained from the context because onReceive calls this method without an
            // AppWidgetManager argument.
            AppWidgetManager appWidgetManager = (AppWidgetManager) context.getSystemService(Context.APPWIDGET_SERVICE);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_appwidget_common);

            // Only the first entry of each list is shown, and an empty or missing list becomes "".
            String appName = CollectionUtils.isNotEmptyList(appNames) ? appNames.get(0) : "";
            String pkg = CollectionUtils.isNotEmptyList(pkgs) ? pkgs.get(0) : "";
            Intent clickIntent = LaunchIntentFactory.getActivityIntent(context, pkg, appName);
            // When no launch intent is found for the package, the fallback starts the app's own
            // package instead.
            if (clickIntent == null) {
                clickIntent = LaunchIntentFactory.startCommonApp(context, context.getPackageName(), appName);
            }
            // Every id uses request code 0, so PendingIntent matching depends only on the intent's
            // action, data, type, component and categories, with extras ignored.
            PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntentCompat.getPendingIntentFlags());
            remoteViews.setOnClickPendingIntent(R.id.iv_widget_image, clickPendingIntent);

            if (CollectionUtils.isEmptyList(smallPics)) {
                Logger.info(tag, "#onCreate: smallPics is empty");
                remoteViews.setImageViewResource(R.id.iv_widget_image, R.mipmap.ic_launcher_icon);
            } else {
                String smallPic = smallPics.get(0);

                Logger.info(tag, "#onCreate: smallPic is " + smallPic);

                File file = new File(smallPic);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, AppConfig.getDefaultPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                Logger.info(tag, "#onCreate: uri is " + uri.toString());
                Bitmap bitmapFromUri = loadBitmap(context, uri);
                if (bitmapFromUri == null) {
                    Logger.info(tag, "#onCreate: bitmapFromUri is null");
                    remoteViews.setImageViewResource(R.id.iv_widget_image, R.mipmap.ic_launcher_icon);
                } else {
                    Logger.info(tag, "#onCreate: bitmapFromUri is available");
                    remoteViews.setImageViewBitmap(R.id.iv_widget_image, bitmapFromUri);
                }
            }

            // An empty name hides the label. Otherwise the text is black when RomInfo reports
            // light mode and white in any other case.
            if (StringUtils.isEmpty(appName)) {
                Logger.info(tag, "#onCreate: appName is empty");
                remoteViews.setViewVisibility(R.id.tv_widget_name, View.GONE);
            } else {
                Logger.info(tag, "#onCreate: appName is " + appName);
                remoteViews.setTextViewText(R.id.tv_widget_name, appName);
                remoteViews.setViewVisibility(R.id.tv_widget_name, View.VISIBLE);
                if (RomInfo.isLightMode()) {
                    remoteViews.setTextColor(R.id.tv_widget_name, Color.BLACK);
                } else {
                    remoteViews.setTextColor(R.id.tv_widget_name, Color.WHITE);
                }
            }

            // Each id gets its own RemoteViews because content and click target differ per id.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            Logger.info(tag, "#onCreate: updateAppWidgetId " + appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Logger.info(tag, "#onAppWidgetOptionsChanged: " + newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.info(tag, "#onDeleted: " + Arrays.toString(appWidgetIds));
    }

    @Override
    public void onDisabled(Context context) {
        Logger.info(tag, "#onDisable");
        WorkManager.getInstance(context).cancelUniqueWork(workTag);
    }

    @Override
    public void onEnabled(Context context) {
        Logger.info(tag, "#onEnabled");
        // The charging constraint holds only the periodic runs; the one-time request below has no
        // constraints.
        Constraints constraints = new Constraints.Builder()
                .setRequiresCharging(true)
                .build();

        // 15 minutes is the shortest interval WorkManager allows for periodic work.
        PeriodicWorkRequest commonWorkRequest =
                new PeriodicWorkRequest.Builder(CommonWorker.class, 15, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .build();

        // With KEEP, a repeated enabled broadcast leaves an already scheduled job and its timing
        // unchanged instead of replacing it.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                workTag,
                ExistingPeriodicWorkPolicy.KEEP,
                commonWorkRequest
        );

        // Runs the worker right away so the widget gets data without waiting for the first
        // periodic run. It is not unique work, so every enabled broadcast enqueues one more run.
        OneTimeWorkRequest oneTimeWorkRequest = OneTimeWorkRequest.from(CommonWorker.class);
        WorkManager.getInstance(context).enqueue(oneTimeWorkRequest);
        Logger.info(tag, "#onEnabled: 执行一次任务");
    }

    /**
     * super.onReceive is not called. AppWidgetProvider therefore never dispatches to onUpdate,
     * onDeleted, onRestored or onAppWidgetOptionsChanged from here. onEnabled and onDisabled are
     * called directly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(tag, "#onReceive: " + intent);
        switch (intent.getAction()) {
            case AppWidgetManager.ACTION_APPWIDGET_DISABLED:
                Logger.info(tag, "#onReceive: disabled");
                onDisabled(context);
                break;
            case AppWidgetManager.ACTION_APPWIDGET_DELETED:
                Logger.info(tag, "#onReceive: delete");
                break;
            case AppWidgetManager.ACTION_APPWIDGET_ENABLED:
                Logger.info(tag, "#onReceive: enabled");
                onEnabled(context);
                break;
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                Logger.info(tag, "#onReceive: create");
                // The ids come from EXTRA_APPWIDGET_IDS on the update broadcast and go straight to
                // updateWidgets for per-id rendering.
                int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                updateWidgets(context, appWidgetIds);
                break;
            case clickAction:
                Logger.info(tag, "#onReceive: click");
                break;
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        Logger.info(tag, "#onRestored: " + Arrays.toString(oldWidgetIds) + " " + Arrays.toString(newWidgetIds));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.info(tag, "#onUpdate: " + Arrays.toString(appWidgetIds));
        // One RemoteViews, with fixed label text and a click that opens detailUrl, is built once
        // and applied unchanged to every id.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_appwidget_common);
        Uri uri = Uri.parse(detailUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntentCompat.getPendingIntentFlags());
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_image, pendingIntent);
        remoteViews.setTextViewText(R.id.tv_widget_name, "哈哈哈");

        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            Logger.info(tag, "#onCreate: updateAppWidget");
        }
    }
}
