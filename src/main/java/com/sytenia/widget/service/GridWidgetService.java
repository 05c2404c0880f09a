/*
 * Supplies the cells of a collection widget from the same "appwidget" MMKV store that
 * AppWidgetCommonProvider writes to. The service creates a WidgetViewsFactory for each request.
 * The factory loads the JSON for its widget id in onCreate and again in onDataSetChanged, copies
 * the names, package names and small-picture paths into lists, and turns each picture path into an
 * image cell. Cells are decoded with AppWidgetCommonProvider.loadBitmap, and each one carries a
 * fill-in click intent that includes its position.
 */
package com.sytenia.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.FileProvider;

import com.sytenia.iconelf.R;
import com.sytenia.widget.provider.AppWidgetCommonProvider;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.bean.AppWidgetRes;
import app.config2.AppConfig;
import app.log.Logger;
import app.support.common.CollectionUtils;
import app.support.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridWidgetService extends RemoteViewsService {

    private static final String tag = GridWidgetService.class.getSimpleName();

    public static String getTag() {
        return tag;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each factory is bound to the widget id carried by this intent.
        return new WidgetViewsFactory(this, intent);
    }

    public static class WidgetViewsFactory implements RemoteViewsFactory {

        private final int appWidgetId;
        private final Context context;
        private final MMKV store = MMKV.mmkvWithID("appwidget");
        private final List<String> images = new ArrayList<>();
        private final List<String> names = new ArrayList<>();
        private final List<String> labels = new ArrayList<>();
        private String detailUrl = "galaxy://iconelf/detail";

        public WidgetViewsFactory(Context context, Intent intent) {
            this.context = context;
            // Without the extra the id is INVALID_APPWIDGET_ID, so loadData reads the key "0".
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        /**
         * Each list is cleared and then refilled, so a successful load replaces its previous
         * content. An empty value, unparseable JSON or a null styleId returns early, and the lists
         * keep what the previous successful load put there.
         */
        private void loadData() {
            String json = store.getString(String.valueOf(appWidgetId), null);
            if (StringUtils.isEmpty(json)) {
                Logger.info(getTag(), "#initData: json is " + json);
            } else {
                AppWidgetRes bean = new Gson().fromJson(json, AppWidgetRes.class);
                if (bean == null) {
                    Logger.info(getTag(), "#onCreate: bean is null");
                    return;
                }
                if (bean.getStyleId() == null) {
                    Logger.info(getTag(), "#onCreate: styleId is null");
                    return;
                }

                List<String> appNames = bean.getAppNames();
                names.clear();
                names.addAll(appNames);

                List<String> pkgs = bean.getAppPackageNames();
                labels.clear();
                labels.addAll(pkgs);

                List<String> smallPics = bean.getSmallPics();
                images.clear();
                images.addAll(smallPics);

                detailUrl = bean.getPkgsOrDefault();

                bean.getLargePics();
                bean.getIconPics();
            }
        }

        @Override
        public int getCount() {
            // The cell count is the number of small pictures alone; names and labels do not affect
            // it.
            return images.size();
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host use its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews itemView = new RemoteViews(context.getPackageName(), R.layout.item_appwidget_x_panel_child);
            // A position that CollectionUtils.isOutOfRange rejects gets the bare item layout with
            // no image and no click.
            if (CollectionUtils.isOutOfRange(position, images.size())) {
                return itemView;
            }

            String smallPic = images.get(position);
            File file = new File(smallPic);
            Uri uri;
            // Uses the same FileProvider rule as the provider, so the path must lie under a root
            // configured for "<default package>.provider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, AppConfig.getDefaultPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Logger.info(GridWidgetService.getTag(), "#onCreate: uri is " + uri.toString());
            Bitmap bitmapFromUri = AppWidgetCommonProvider.loadBitmap(context, uri);
            if (bitmapFromUri == null) {
                Logger.info(getTag(), "#onCreate: bitmapFromUri is null");
                itemView.setImageViewResource(R.id.iv_small_widget_image, R.mipmap.ic_launcher_icon);
            } else {
                Logger.info(getTag(), "#onCreate: bitmapFromUri is available");
                itemView.setImageViewBitmap(R.id.iv_small_widget_image, bitmapFromUri);
            }

            // The fill-in intent is merged into the collection view's click template. "position"
            // identifies the tapped cell, for example 2 for the third picture.
            Uri uri2 = Uri.parse(detailUrl);
            Intent fillInIntent = new Intent(Intent.ACTION_VIEW, uri2);
            fillInIntent.putExtra("position", position);
            itemView.setOnClickFillInIntent(R.id.iv_small_widget_image, fillInIntent);

            return itemView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the item id, which hasStableIds reports as stable.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            loadData();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onDataSetChanged() {
            // Called when the host is told this widget's data changed, and it reloads from the
            // store so getCount and getViewAt see the new lists.
            loadData();
        }
    }
}
