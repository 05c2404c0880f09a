/*
 * Draws a widget from the last record stored as JSON under "appwidget_latest" in the MMKV store
 * "appwidget". The first app name becomes the label, the first small picture file becomes the
 * image, and a tap fires a view intent for a URI stored in the record. onReceive passes the ids of
 * each standard update broadcast to updateWidgets, which reads and parses the record, builds a
 * fresh RemoteViews and pushes it to every id. The detailUrl field is shared state: updateWidgets
 * overwrites it, and onUpdate builds its click intent from whatever it holds. Because onReceive
 * does not call super, the base class does not route broadcasts to onUpdate or the other
 * callbacks.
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

import com.sytenia.iconelf.R;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.bean.AppWidgetRes;
import app.compat.PendingIntentCompat;
import app.config2.AppConfig;
import app.log.Logger;
import app.support.common.CollectionUtils;
import app.support.common.StringUtils;
import app.core.common.theme.ThemeHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AppWidget2X2Provider extends AppWidgetProvider {
    public static final String TAG = AppWidget2X2Provider.class.getSimpleName();
    public static final String ACTION_CLICK = "com.sytenia.appwidget.action.CLICK";
    public static final String ACTION_UPDATE = "com.sytenia.appwidget.action.UPDATE";

    /**
     * Store opened by id when the object is constructed; appwidget_latest is the only key read
     * here.
     */
    public final MMKV prefs = MMKV.mmkvWithID("appwidget");
    /**
     * Click target for onUpdate until updateWidgets replaces it with the parsed record's value. It
     * is instance state, so the replacement carries over only to later calls on the same object.
     */
    private String detailUrl = "galaxy://iconelf/detail";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.info(TAG, "#onUpdate: " + Arrays.toString(appWidgetIds));
        // Sets only the click target and a fixed label; no stored data is read, and the image
        // keeps what the layout declares.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_appwidget_common);
        Uri detailUri = Uri.parse(detailUrl);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, new Intent(Intent.ACTION_VIEW, detailUri), PendingIntentCompat.getPendingIntentFlags());
        views.setOnClickPendingIntent(R.id.iv_widget_image, pendingIntent);
        views.setTextViewText(R.id.tv_widget_name, "哈哈哈");


        for (int i : appWidgetIds) {
            appWidgetManager.updateAppWidget(i, views);
            Logger.info(TAG, "#onCreate: updateAppWidget");
        }
    }

    @Override
    public void onEnabled(Context context) {
        Logger.info(TAG, "#onEnabled");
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
        // requireNonNull throws NullPointerException for an intent with no action; actions without
        // a case are ignored.
        switch (Objects.requireNonNull(intent.getAction())) {
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE: {
                Logger.info(TAG, "#onReceive: create");
                int[] myWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                // Unlike onUpdate, this path reads the stored record and can overwrite detailUrl.
                updateWidgets(context, myWidgetIds);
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
     * Reads, checks and renders the stored record. It exits without touching any widget when the
     * JSON parses to null or the record has no styleId. An absent or empty string instead yields a
     * default AppWidgetRes, which skips the styleId check and renders with whatever defaults that
     * object holds.
     */
    public void updateWidgets(Context context, int[] appWidgetIds) {
        Logger.info(TAG, "#onCreate: appWidgetIds: " + Arrays.toString(appWidgetIds));

        //读取数据
        String jsonAppWidget = prefs.getString("appwidget_latest", null);
        Logger.info(TAG, "#onCreate: json: " + jsonAppWidget);

        //数据判空
        AppWidgetRes appWidgetRes;
        if (StringUtils.isEmpty(jsonAppWidget)) {
            Logger.info(TAG, "#onCreate: json is empty");
            appWidgetRes = new AppWidgetRes();
        } else {
            Gson gson = new Gson();
            // Gson returns null for input such as the literal null, and malformed JSON throws
            // JsonSyntaxException, which is not caught here.
            appWidgetRes = gson.fromJson(jsonAppWidget, AppWidgetRes.class);
            if (appWidgetRes == null) {
                Logger.info(TAG, "#onCreate: bean is null");
                return;
            } else {
                if (appWidgetRes.getStyleId() == null) {
                    Logger.info(TAG, "#onCreate: styleId is null");
                    return;
                }
            }
        }
        String appName = "";
        List<String> appNames = appWidgetRes.getAppNames();

        appWidgetRes.getAppPackageNames();
        // The value returned by getPkgsOrDefault replaces the field and is parsed below as the
        // click URI; it also stays in detailUrl for later onUpdate calls on this instance.
        detailUrl = appWidgetRes.getPkgsOrDefault();

        List<String> smallPics = appWidgetRes.getSmallPics();
        appWidgetRes.getLargePics();
        appWidgetRes.getIconPics();

        AppWidgetManager appWidgetManager = (AppWidgetManager) context.getSystemService(Context.APPWIDGET_SERVICE);
        // A fresh RemoteViews carries no earlier settings, so the branches below set the image and
        // the label visibility explicitly every time.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_appwidget_common);

        if (CollectionUtils.isNotEmptyList(appNames)) {
            // Only the first name is shown; when the list check fails, appName stays empty and the
            // label is hidden further down.
            appName = appNames.get(0);
        }
        Uri detailUri = Uri.parse(detailUrl);
        // Request code 0 with ACTION_VIEW matches the intent built in onUpdate except for the data
        // URI. Intent.filterEquals compares that URI, so a different URI yields a separate
        // PendingIntent.
        PendingIntent detailPendingIntent = PendingIntent.getActivity(context,
                0, new Intent(Intent.ACTION_VIEW, detailUri), PendingIntentCompat.getPendingIntentFlags());
        views.setOnClickPendingIntent(R.id.iv_widget_image, detailPendingIntent);
        if (CollectionUtils.isNotEmptyList(smallPics)) {
            // The first entry is used as a local file path, not as a URL.
            String smallPic = smallPics.get(0);
            Logger.info(TAG, "#onCreate: smallPic is " + smallPic);
            File file = new File(smallPic);
            Uri uri;
            // On API 24 and later the file is addressed through the FileProvider whose authority
            // is the default package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException if the path lies outside that provider's configured roots,
            // and that is not caught here. Older releases use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, AppConfig.getDefaultPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Logger.info(TAG, "#onCreate: uri is " + uri.toString());
            Bitmap bitmapFromUri = loadBitmap(context, uri);
            // A null bitmap stands for any load failure, and the launcher icon is shown in its
            // place.
            if (bitmapFromUri == null) {
                Logger.info(TAG, "#onCreate: bitmapFromUri is null");
                views.setImageViewResource(R.id.iv_widget_image, R.mipmap.ic_launcher_icon);
            } else {
                Logger.info(TAG, "#onCreate: bitmapFromUri is available");
                views.setImageViewBitmap(R.id.iv_widget_image, bitmapFromUri);
            }

        } else {
            views.setImageViewResource(R.id.iv_widget_image, R.mipmap.ic_launcher_icon);
        }
        if (StringUtils.isNotEmpty(appName)) {
            Logger.info(TAG, "#onCreate: appName is " + appName);
            views.setTextViewText(R.id.tv_widget_name, appName);
            views.setViewVisibility(R.id.tv_widget_name, View.VISIBLE);
            //夜间模式
            if (ThemeHelper.isNightMode()) {
                views.setTextColor(R.id.tv_widget_name, Color.BLACK);
            } else {
                views.setTextColor(R.id.tv_widget_name, Color.WHITE);
            }
        } else {
            // With no name, GONE removes the label from the widget's layout.
            views.setViewVisibility(R.id.tv_widget_name, View.GONE);
        }

        // Every id receives the same views, so all instances of this provider show the same
        // record.
        for (int widgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(widgetId, views);
            Logger.info(TAG, "#onCreate: updateAppWidget");
        }
    }

    /**
     * Decodes the whole image through the content resolver. Any exception, such as a missing file
     * or a refused URI, is printed and turned into null, which the caller answers with the
     * launcher icon.
     */
    private Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
