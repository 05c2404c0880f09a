/*
 * Shows the installed apps as icon grids grouped under headings taken from the pinyin of each app
 * name's first character. initData shows a loading dialog and schedules a delayed load through
 * AppLoader, and pull-to-refresh schedules the same load without cache sync. The loader's
 * callback, showIcons, sorts and groups the apps into the shared items list, which the outer
 * adapter renders as alternating title rows and nested five-column grids. Tapping a grid icon
 * saves its bitmap and opens CreateIconActivity, while the loadingShown flag makes sure the
 * loading dialog is dismissed only once.
 */
package com.sytenia.iconelf.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.activity.CreateIconActivity;
import com.sytenia.iconelf.ui.adapter.AppBaseAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.wallpaper.appinfo.AppInfo;
import app.core.common.PinyinUtils;
import app.support.common.display.DensityUtil;
import app.support.common.file.FileUtils2;
import analytics.Analytics;
import ui.items.IconItem;
import app.iconpack.AppLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已安装App列表
 */
public final class AppListFragment extends CreateIconUrlFragment<AppActivity> {

    private SmartRefreshLayout refreshLayout;

    /**
     * Shared by the nested grid's column count and the title padding calculation, so both stay
     * aligned when it changes.
     */
    private final int spanCount = 5;

    private WrapRecyclerView recyclerView;
    private AppBaseAdapter<IconItem> adapter;
    /**
     * The list backing the outer adapter: type 1 entries carry a String heading and type 2 entries
     * carry a List<AppInfo> for one grid; showIcons rebuilds it on every load.
     */
    private final List<IconItem> items = new ArrayList<>();
    private final AppLoader loader = new AppLoader();
    /**
     * True only between initData's showLoading and the first showIcons, so later refreshes never
     * dismiss a dialog they did not open.
     */
    private boolean loadingShown;

    public static AppListFragment createInstance() {
        return new AppListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon_pack;
    }

    @Override
    public void initViews() {
        Context context = getContext();
        refreshLayout = findViewById(R.id.srl_icon_list);
        refreshLayout.setEnableLoadMore(false);
        // Plays the refresh header animation; the first load itself is started from initData.
        refreshLayout.autoRefreshAnimationOnly();
        refreshLayout.setOnRefreshListener(this::onRefresh);

        recyclerView = findViewById(R.id.rv_icon_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // getItemLayout looks up items by its argument and returns a layout id, and the switch
        // below matches the holder's view type against those same layout ids.
        adapter = new AppBaseAdapter<IconItem>(items, this::getItemLayout) {
            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                IconItem item = items.get(position);
                switch (holder.getItemViewType()) {
                    case R.layout.item_icon_title: {
                        TextView title = holder.getView(R.id.tv_title);
                        title.setText((String) item.getData());

                        // Left and right padding centre the heading over the 36dp icon of the
                        // first column; e.g. at 1080px wide and density 3: 1080 - 96 = 984, 984 /
                        // 5 = 196, (196 - 108) / 2 = 44px.
                        int width = DensityUtil.getScreenWidth();
                        int padding = DensityUtil.dp2px(16);
                        int screenWidth = width - padding * 2;
                        int itemWidth = screenWidth / spanCount;
                        int finalPadding = (itemWidth - DensityUtil.dp2px(36)) / 2;
                        int internal = DensityUtil.dp2px(16);
                        title.setPadding(finalPadding, internal, finalPadding, internal);
                        break;
                    }
                    case R.layout.item_icon_rv: {
                        RecyclerView children = holder.getView(R.id.rv_icon);
                        // A new layout manager, child adapter and click listener are created on
                        // every bind, so a recycled row never keeps the previous group's grid.
                        children.setLayoutManager(new GridLayoutManager(context, spanCount));
                        children.setItemAnimator(new DefaultItemAnimator());

                        // Unchecked cast that holds because only type 2 entries map to
                        // item_icon_rv.
                        List<AppInfo> apps = (List<AppInfo>) item.getData();
                        AppBaseAdapter<AppInfo> childAdapter = new AppBaseAdapter<AppInfo>(apps, R.layout.item_icon_list) {
                            @Override
                            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                                ImageView icon = holder.getView(R.id.iv_icon);
                                icon.setImageDrawable(getItem(position).getIcon());
                            }
                        };

                        childAdapter.setOnItemClickListener((adapter1, view, clickedPosition) -> {
                            ImageView icon = view.findViewById(R.id.iv_icon);

                            List<AppInfo> data = childAdapter.getData();
                            // A missing drawable means the icon could not be shown, so the entry
                            // is dropped from the child adapter's data and the user is told
                            // instead of creating an icon from nothing.
                            if (icon.getDrawable() == null) {
                                // 移除当前的数据
                                data.remove(clickedPosition);
                                childAdapter.notifyItemRemoved(clickedPosition);
                                // 显示图标资源无效的提示
                                toastRes(R.string.invalid_icon_resource);
                                return;
                            }

                            AppInfo appInfo = data.get(clickedPosition);
                            // The file name joins name and version code, e.g. name "Maps" with
                            // version code 12 gives "Maps12.png"; when saving yields no uri the
                            // tap does nothing.
                            Bitmap bitmap = captureViewBitmap(icon);
                            Uri uri = FileUtils2.getIconUri(bitmap, appInfo.getName() + appInfo.getVersionCode() + ".png");
                            if (uri == null) {
                                return;
                            }

                            // The tapped ImageView is passed along with the saved path, the
                            // package name and the library label.
                            CreateIconActivity.launch(getAttachActivity(), uri.getPath(),
                                    appInfo.getPackageName(), AppListFragment.this.getString(R.string.icon_library_installed_apps),
                                    icon, null);
                            //Analytics Event
                            Analytics.logEventWithLabel(AppListFragment.this.getContext(), "create_icon_from_installed_apps", appInfo.getName());
                        });

                        children.setAdapter(childAdapter);
                        // Assigned on each bind, so the fall-down animation replays whenever a
                        // grid row is bound again.
                        LayoutAnimationController animationController =
                                AnimationUtils.loadLayoutAnimation(AppListFragment.this.getContext(), R.anim.fall_down_layout);
                        children.setLayoutAnimation(animationController);
                        children.scheduleLayoutAnimation();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        showLoading();
        loadingShown = true;
        // The first load syncs the loader cache; pull-to-refresh passes false.
        scheduleLoad(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels loader work still pending so no result arrives after the fragment is destroyed.
        loader.cancelPending();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        scheduleLoad(false);
    }

    private int getItemLayout(int viewType) {
        return items.get(viewType).getType() == 2 ? R.layout.item_icon_rv : R.layout.item_icon_title;
    }

    private void scheduleLoad(boolean syncCache) {
        // The load starts one second after it is scheduled, on the fragment's own post mechanism.
        postDelayed(() -> loadIcons(syncCache), 1000);
    }

    private void loadIcons(boolean syncCache) {
        loader.loadApps(getContext(), syncCache, this::showIcons);
    }

    private void showIcons(List<AppInfo> apps) {
        Activity activity = getAttachActivity();
        // Results can arrive after the host activity has gone, and then they are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 按照拼音排序
        Collections.sort(apps, (app1, app2) -> {
            // Only the first character is compared, so every name needs at least one non-space
            // character; because Collections.sort is stable, apps with the same initial keep the
            // loader's order.
            String pinyin1 = PinyinUtils.toPinyin(app1.getName().trim().substring(0, 1));
            String pinyin2 = PinyinUtils.toPinyin(app2.getName().trim().substring(0, 1));
            return pinyin1.compareTo(pinyin2);
        });

        // Grouping example: sorted names Apple, Alarm, Book give heading(A), grid[Apple, Alarm],
        // heading(B), grid[Book]; a new grid closes whenever an app's initial pinyin differs from
        // the one before it.
        items.clear();
        List<AppInfo> subData = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            AppInfo item = apps.get(i);

            if (i == 0) {
                String pinyin = item.getName().trim();
                String title = PinyinUtils.toPinyin(pinyin.substring(0, 1));
                items.add(new IconItem(1, title));
                subData.add(item);
                continue;
            }

            AppInfo previous = apps.get(i - 1);
            String pinyin1 = previous.getName().trim();
            pinyin1 = PinyinUtils.toPinyin(pinyin1.substring(0, 1));
            String pinyin2 = item.getName().trim();
            pinyin2 = PinyinUtils.toPinyin(pinyin2.substring(0, 1));
            if (pinyin1.equals(pinyin2)) {
                subData.add(item);
            } else {
                items.add(new IconItem(2, subData));
                items.add(new IconItem(1, pinyin2));
                subData = new ArrayList<>();
                subData.add(item);
            }
        }
        // Closes the last group; with an empty app list this still appends one empty grid and no
        // heading.
        items.add(new IconItem(2, subData));

        // The spacer header is added only on the first load, so repeated refreshes do not stack
        // headers.
        if (recyclerView.getHeaderViewsCount() == 0) {
            recyclerView.addHeaderView(R.layout.fragment_list_space_layout);
        }
        adapter.setData(items);
        refreshLayout.finishRefresh();
        // 与 initData 中的 showLoading 配对，只关闭一次
        if (loadingShown) {
            loadingShown = false;
            dismissDialog();
        }
    }

}
