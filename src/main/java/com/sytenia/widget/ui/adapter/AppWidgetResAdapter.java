/*
 * Binds a list of AppWidgetRes items to rows, choosing each row's holder from the item's styleId.
 * getItemViewType returns the style id, and onCreateViewHolder maps the known ids to small,
 * compact, X panel, calendar or memorial-day holders and sends any other id to an ad holder sized
 * from the screen width. Each holder fetches its item again with getItem in onBindView, shows the
 * name and loads pictures from the item's lists. Holders that load into their own ImageViews
 * through Glide clear those loads in onRecycled. The calendar holder nests a CalendarChildAdapter
 * that lays the item's small pictures out in a five-column grid.
 */
package com.sytenia.widget.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.adapter.BaseAdAdapter;

import app.api.bean.AppWidgetRes;
import app.log.Logger;
import com.sytenia.iconelf.http.glide.GlideApp;
import app.support.common.CollectionUtils;
import app.support.common.StringUtils;
import app.support.common.display.DensityUtil;
import app.widget.core.ui.panel.WidgetImageAdapter;

import java.util.List;

/**
 * 小组件广告
 */

public class AppWidgetResAdapter extends BaseAdAdapter<AppWidgetRes> {

    /**
     * Log tag used by every log line in this adapter, and also returned by getTag.
     */
    private static final String TAG7 = "AppWidgetResAdapter";

    public AppWidgetResAdapter(Context context) {
        super(context);
    }

    public static String getTag() {
        return TAG7;
    }

    /**
     * The ad source reported for this adapter is the localized label of the app widget navigation
     * entry.
     */
    @Override
    public String getAdSource() {
        return getString(R.string.home_nav_app_widget);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.info(TAG7, "onCreateViewHolder viewType: " + viewType);
        // viewType is whatever getItemViewType returned, that is the item's styleId. Ids 102, 401,
        // 301 and 101 each get their own holder, 201 and 202 share the memorial-day holder with a
        // large or a common layout, and every other id falls through to the ad holder.
        if (viewType == 102) {
            return new SmallWidgetHolder();
        } else if (viewType == 401) {
            return new SmallWidgetCompactHolder();
        } else if (viewType == 301) {
            return new XPanelHolder();
        } else if (viewType == 101) {
            return new CalendarHolder();
        } else if (viewType == 201) {
            return new MemorialDayHolder(R.layout.item_appwidget_memorial_day_large);
        } else if (viewType == 202) {
            return new MemorialDayHolder(R.layout.item_appwidget_memorial_day_common);
        } else {
            // 广告位：宽为屏幕宽度减去左右 16dp 边距
            int width = DensityUtil.getScreenWidth() - DensityUtil.dp2px(16.0F) * 2;
            // Height is 0.67 of the width, truncated to int. For example, if dp2px(16) gives 48 px
            // on a 1080 px wide screen, the width is 1080 - 96 = 984 and the height is (int)
            // 659.28 = 659.
            return new AdHolder(width, (int) (width * 0.67), DensityUtil.dp2px(8.0F), DensityUtil.dp2px(16.0F),
                    DensityUtil.dp2px(8.0F), 0, 2);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // styleId is unboxed to int on return, so each item must carry a non-null styleId.
        AppWidgetRes item = getItem(position);
        String name = item.getName();
        Integer sortId = item.getSortId();
        Integer styleId = item.getStyleId();
        String smalls = item.getSmalls();
        // The name, sortId and smalls are read only for this log line; the row type depends on
        // styleId alone.
        Logger.info(TAG7, "getItemViewType position: " + position + ", name: " + name + ", sortId: " + sortId + ", styleId: " + styleId + ", smalls: " + smalls);
        return styleId;
    }

    /**
     * x 面板
     */
    public final class XPanelHolder extends ViewHolder {
        private final GridView gridView;
        private final TextView nameText;

        /**
         * Inflates the large X panel layout and looks up the grid and title views once, so binds
         * can reuse them.
         */
        public XPanelHolder() {
            super(R.layout.item_appwidget_x_panel_large);
            Logger.info(TAG7, "XPanelHolder");
            gridView = findViewById(R.id.gv_small_widget);
            nameText = findViewById(R.id.tv_large_widget_name);
        }

        @Override
        public void onBindView(int position) {
            Logger.info(TAG7, "XPanelHolder onBindView");
            AppWidgetRes item = getItem(position);
            String name = item.getName();
            List<String> smallPics = item.getSmallPics();
            item.getLargePics();
            List<String> appNames = item.getAppNames();
            item.getAppPackageNames();
            // One grid column is set per small picture so that all pictures sit in a single row.
            // For example, 4 pictures give 4 columns.
            if (CollectionUtils.isNotEmptyList(smallPics)) {
                int size = smallPics.size();
                gridView.setNumColumns(size);
                WidgetImageAdapter adapter = new WidgetImageAdapter(AppWidgetResAdapter.this.getContext(), smallPics);
                gridView.setAdapter(adapter);
                // The click looks up appNames at the clicked grid position, so appNames needs at
                // least as many entries as smallPics. At present the click only logs that name.
                gridView.setOnItemClickListener((parent, view, position1, id) -> {
                    String appName = appNames.get(position1);
                    Logger.info(TAG7, "XPanelHolder onBindView appName: " + appName);
                });
                gridView.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.VISIBLE);
            } else {
                // With no pictures, the whole panel body is hidden, including the title.
                gridView.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
            }
            // This check runs after the picture branch and overrides its title visibility. A
            // non-empty name shows the title even when the grid is hidden, and an empty name hides
            // it even when the grid is shown.
            if (StringUtils.isNotEmpty(name)) {
                Logger.info(TAG7, "XPanelHolder onBindView name: " + name);
                nameText.setText(name);
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRecycled() {
        }
    }

    /**
     * 日历广告位
     */
    public final class CalendarHolder extends ViewHolder {
        private final TextView daysText;
        private final RecyclerView recyclerView;
        private final TextView nameText;
        /**
         * Number of columns in the child grid. The small pictures wrap into rows of five, so 7
         * pictures fill one full row and two cells of a second.
         */
        private final int columnCount = 5;

        public CalendarHolder() {
            super(R.layout.item_appwidget_calendar_large);
            Logger.info(TAG7, "CalendarHolder");
            daysText = findViewById(R.id.tv_widget_days);
            recyclerView = findViewById(R.id.rv_widget);
            nameText = findViewById(R.id.tv_large_widget_name);
        }

        @Override
        public void onBindView(int position) {
            Logger.info(TAG7, "CalendarHolder onBindView");
            Context context = AppWidgetResAdapter.this.getContext();
            AppWidgetRes item = getItem(position);
            List<String> smallPics = item.getSmallPics();
            item.getLargePics();
            String name = item.getName();
            item.getAppNames();
            item.getAppPackageNames();
            // Title visibility follows only whether the name is empty; the picture list does not
            // affect it.
            if (StringUtils.isNotEmpty(name)) {
                Logger.info(TAG7, "CalendarHolder onBindView name: " + name);
                nameText.setText(name);
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }
            // The countdown line is fixed text and does not come from the item.
            daysText.setText("距离周五还有 3 天");

            // Every bind installs a new layout manager and a new child adapter, so no child state
            // from an earlier item carries over to the next.
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            CalendarChildAdapter adapter = new CalendarChildAdapter(context);
            adapter.setOnItemClickListener((recyclerView, itemView, position1) -> {
            });
            recyclerView.setAdapter(adapter);
            // The data is handed over after the adapter is attached; a null or empty list leaves
            // the grid with no cells.
            adapter.setData(smallPics);
            // The layout animation is loaded and scheduled on every bind, so the child cells
            // replay the fall-down animation each time the row is bound.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(AppWidgetResAdapter.this.getContext(), com.sytenia.iconelf.R.anim.fall_down_layout);
            recyclerView.setLayoutAnimation(controller);
            recyclerView.scheduleLayoutAnimation();
        }

        @Override
        public void onRecycled() {
        }
    }

    /**
     * 小组件广告
     */
    public final class SmallWidgetHolder extends ViewHolder {
        private final ImageView imageView;
        private final TextView nameText;

        /**
         * Inflates the small widget layout and looks up the image and name views once for reuse
         * across binds.
         */
        public SmallWidgetHolder() {
            super(R.layout.item_appwidget_small);
            imageView = findViewById(R.id.iv_small_widget_image);
            nameText = findViewById(R.id.tv_small_widget_name);
        }

        @Override
        public void onBindView(int position) {
            Context context = AppWidgetResAdapter.this.getContext();
            AppWidgetRes item = getItem(position);
            String name = item.getName();
            List<String> smallPics = item.getSmallPics();
            item.getLargePics();
            item.getAppNames();
            item.getAppPackageNames();
            // The background is reset to transparent on every bind before any picture is loaded.
            imageView.setBackgroundColor(Color.TRANSPARENT);
            // Only the first small picture is shown. With an empty list nothing is loaded, and the
            // view relies on onRecycled having cleared any earlier picture.
            if (CollectionUtils.isNotEmptyList(smallPics)) {
                GlideApp.with(context).load(smallPics.get(0)).into(imageView);
            }
            // The name is set as is, even when it is null or empty, unlike the large holders,
            // which hide an empty title.
            nameText.setText(name);
        }

        @Override
        public void onRecycled() {
            // 释放图片
            GlideApp.with(AppWidgetResAdapter.this.getContext()).clear(imageView);
        }
    }

    /**
     * 纪念日广告
     */
    public final class MemorialDayHolder extends ViewHolder {
        private final ImageView imageView;
        private final TextView nameText;
        private final ImageView leftIconView;
        private final ImageView rightIconView;
        private final TextView dateText;

        /**
         * One holder serves both memorial-day styles, so both layouts must contain all five view
         * ids looked up below.
         */
        public MemorialDayHolder(@LayoutRes int layoutId) {
            super(layoutId);

            imageView = findViewById(R.id.iv_mem_day_img);
            nameText = findViewById(R.id.tv_mem_day_name);
            leftIconView = findViewById(R.id.iv_mem_day_left_icon);
            rightIconView = findViewById(R.id.iv_mem_day_right_icon);
            dateText = findViewById(R.id.tv_date);
        }

        @Override
        public void onBindView(int position) {
            Context context = AppWidgetResAdapter.this.getContext();
            AppWidgetRes item = getItem(position);
            String name = item.getName();
            List<String> smallPics = item.getSmallPics();
            item.getLargePics();
            List<String> iconPics = item.getIconPics();
            item.getAppNames();
            item.getAppPackageNames();
            // The first small picture becomes the main image. Extra pictures are ignored.
            if (CollectionUtils.isNotEmptyList(smallPics)) {
                GlideApp.with(context).load(smallPics.get(0)).into(imageView);
            }
            // Only the first two icons are used: index 0 goes to the left view and index 1 to the
            // right view, and the break stops the loop there. For example, 3 icons load [0] and
            // [1] and skip [2]. With a single icon, only the left view is set, and the right view
            // keeps whatever visibility it had before.
            if (CollectionUtils.isNotEmptyList(iconPics)) {
                int size = iconPics.size();
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        leftIconView.setVisibility(View.VISIBLE);
                        GlideApp.with(context).load(iconPics.get(i)).into(leftIconView);
                    } else if (i == 1) {
                        rightIconView.setVisibility(View.VISIBLE);
                        GlideApp.with(context).load(iconPics.get(i)).into(rightIconView);
                        break;
                    }
                }
            } else {
                // With no icons, both icon views are hidden.
                leftIconView.setVisibility(View.GONE);
                rightIconView.setVisibility(View.GONE);
            }
            nameText.setText(name);
        }

        @Override
        public void onRecycled() {
            // 释放图片
            GlideApp.with(AppWidgetResAdapter.this.getContext()).clear(imageView);
            // All three image views were loaded through Glide during binding, so each of them is
            // cleared here.
            GlideApp.with(AppWidgetResAdapter.this.getContext()).clear(leftIconView);
            GlideApp.with(AppWidgetResAdapter.this.getContext()).clear(rightIconView);
        }
    }

    /**
     * Uses the same layout and binding as the small widget holder, except that it does not reset
     * the image background before loading.
     */
    public final class SmallWidgetCompactHolder extends ViewHolder {
        private final ImageView imageView;
        private final TextView nameText;

        public SmallWidgetCompactHolder() {
            super(R.layout.item_appwidget_small);
            imageView = findViewById(R.id.iv_small_widget_image);
            nameText = findViewById(R.id.tv_small_widget_name);
        }

        @Override
        public void onBindView(int position) {
            Context context = AppWidgetResAdapter.this.getContext();
            AppWidgetRes item = getItem(position);
            String name = item.getName();
            List<String> smallPics = item.getSmallPics();
            item.getLargePics();
            item.getAppNames();
            item.getAppPackageNames();
            if (CollectionUtils.isNotEmptyList(smallPics)) {
                GlideApp.with(context).load(smallPics.get(0)).into(imageView);
            }
            // The name is set without an emptiness check, as in the small widget holder.
            nameText.setText(name);
        }

        @Override
        public void onRecycled() {
            // 释放图片
            GlideApp.with(AppWidgetResAdapter.this.getContext()).clear(imageView);
        }
    }

}
