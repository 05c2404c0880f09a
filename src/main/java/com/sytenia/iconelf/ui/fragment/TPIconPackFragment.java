/*
 * Lists the icons of a third-party icon pack, named by the pack name and package given in the
 * arguments and loaded through IconPackLoader. initViews reads the arguments and sets up the
 * refresh layout, list, adapter and an ads header. loadData runs on pull-to-refresh, and its
 * callback, showIcons, rebuilds the items with a spacer entry after every fixed number of icons
 * and then stops the refresh. Tapping an icon saves its displayed bitmap and opens the editor with
 * the saved file's path, while an icon with no drawable is removed instead. onDestroy releases the
 * loader and clears the handler that is shared with the adapter.
 */
package com.sytenia.iconelf.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.activity.CreateIconActivity;
import com.sytenia.iconelf.ui.adapter.TpIconPackAdapter;
import com.sytenia.iconelf.ui.adapter.TpIconPackChildAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import analytics.Analytics;
import app.core.main.config.AppSettings;
import iconpack.IconPackLoader;
import ui.items.IconItem;
import app.support.common.CollectionUtils;
import app.support.common.display.DensityUtil;
import app.support.common.file.FileUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方图标包
 */
public class TPIconPackFragment extends CreateIconUrlFragment<AppActivity> {
    /**
     * Argument keys written by newInstance and read back in initViews; the last-page title uses
     * the literal key "lastPageTitle" in both places.
     */
    public static final String ARG_ICON_PACK = "iconPack";
    public static final String ARG_ICON_PACK_PKG = "iconPackPkg";
    private static final String ARG_FIX_ICON_PACK_NAME = "fixIconPackName";
    /**
     * The loader is shared with the adapter and released in onDestroy.
     */
    private final IconPackLoader presenter = new IconPackLoader();
    /**
     * The handler is passed to the adapter, and onDestroy removes everything posted to it.
     */
    private final Handler handler = new Handler();
    /**
     * The same list instance is handed to the adapter; showIcons clears and refills it on each
     * load.
     */
    private final List<IconItem> items = new ArrayList<>();
    private WrapRecyclerView recyclerView;
    private TpIconPackAdapter adapter;
    private String iconPackName;
    private String iconPackPkgName;
    private SmartRefreshLayout refreshLayout;

    public static TPIconPackFragment newInstance(String iconPackName, String iconPackPkgName, String fixIconPackName, String lastPageTitle) {
        TPIconPackFragment fragment = new TPIconPackFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ICON_PACK, iconPackName);
        bundle.putString(ARG_ICON_PACK_PKG, iconPackPkgName);
        bundle.putString(ARG_FIX_ICON_PACK_NAME, fixIconPackName);
        bundle.putString("lastPageTitle", lastPageTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies totalList into items, then rebuilds it with an IconItem of type 3 after every
     * columnCount*2 icons. With a columnCount of 4, one is added after the 8th and the 16th icon,
     * so 10 icons become 11 entries.
     */
    private void showIcons(int curr, List totalList) {
        this.items.clear();
        List list = this.items;
        List tList = totalList;
        list.addAll(tList);
        if(!CollectionUtils.isEmptyList(items)){

            List<IconItem > ecList = new ArrayList();

            // 每 columnCount*2 个图标后插入一个类型为3的条目
            for(int i=0;i<items.size();i++){
                ecList.add(items.get(i));
                if(i>0&&(i+1)%(AppSettings.columnCount*2)==0){
                    ecList.add(new IconItem(3,null));
                }
            }
            this.items.clear();
            this.items.addAll(ecList);
        }

        // The spacer footer is added only once, however many times the icons are reloaded.
        if (recyclerView.getFooterViewsCount() == 0) {
            // 列表底部添加留白布局
            recyclerView.addFooterView(R.layout.fragment_list_space_layout);
        }
        adapter.setData(items);
        // Stops the refresh indicator started by autoRefreshAnimationOnly or by a pull.
        refreshLayout.finishRefresh();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        //加载数据
        loadData();
    }

    private void onIconClick(RecyclerView recyclerView, View itemView, int position, TpIconPackChildAdapter adapter) {
        ImageView iconView = itemView.findViewById(R.id.iv_icon);

        // The child adapter's data is the list of icon path strings, and position indexes into it.
        List<String> iconList = adapter.getData();
        if (CollectionUtils.isEmptyList(iconList)) return;

        String iconPath = iconList.get(position);

        String[] split = iconPath.split("/");

        Drawable iv_icon_drawable = iconView.getDrawable();
        // A cell with no drawable is treated as an invalid icon: it is removed from the child
        // adapter's list with a removal notification and a toast, so later taps see the shorter
        // list.
        if (iv_icon_drawable == null) {
            iconList.remove(position);
            adapter.notifyItemRemoved(position);
            toastRes(R.string.invalid_icon_resource);
            return;
        }

        // The file name is the last segment of the icon path, and only a non-null saved Uri opens
        // the editor.
        Uri uri = FileUtils2.saveBitmap(captureViewBitmap(iconView), split[split.length - 1]);
        if (uri == null) return;

        // The editor receives the saved file's path, not the pack's icon path, together with an
        // empty name.
        CreateIconActivity.launch(getAttachActivity(),
                uri.getPath(),
                "",
                getString(R.string.icon_library_third_party),
                iconView, null);

        // The event is labelled with the pack name from the arguments.
        Analytics.logEventWithLabel(getContext(), "create_icon_from_tp_icon_pack", iconPackName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon_pack;
    }

    @Override
    public void initViews() {
        Context context = getContext();
        Bundle arguments = getArguments();
        // Without a context or arguments nothing is set up, and every view field stays null.
        if (context == null || arguments == null) return;

        iconPackName = arguments.getString(ARG_ICON_PACK);
        iconPackPkgName = arguments.getString(ARG_ICON_PACK_PKG);
        // These fill the page-title fields inherited from the base class.
        currentPageTitle = arguments.getString(ARG_FIX_ICON_PACK_NAME);
        lastPageTitle = arguments.getString("lastPageTitle");

        refreshLayout = findViewById(R.id.srl_icon_list);
        refreshLayout.setEnableLoadMore(false);
        // The refresh animation starts here and is stopped by showIcons.
        refreshLayout.autoRefreshAnimationOnly();
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        //1.创建View
        recyclerView = findViewById(R.id.rv_icon_list);
        //2.绑定数据
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the loader, the package name and the handler so that it can load
        // icons itself.
        adapter = new TpIconPackAdapter(getAttachActivity(), presenter, iconPackPkgName, handler);

        adapter.setListener((recyclerView, itemView, position, adapter) -> onIconClick(recyclerView, itemView, position, adapter));
        recyclerView.setAdapter(adapter);

        //3.加载广告
        if (recyclerView.getHeaderViewsCount() == 0) {
            // 16dp is converted to pixels for the single non-zero spacing argument of loadAds.
            int dp16 = DensityUtil.dp2px(16.0F);
            loadAds(recyclerView, 0, dp16, 0, 0);
        }
    }

    @Override
    public void loadData() {
        // The loader calls back with a current value and the full list, and showIcons uses only
        // the list.
        presenter.loadIcons(getContext(), iconPackName, (curr, totalList) -> showIcons(curr, totalList));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is released and pending handler work is removed, so no posted callback runs
        // after the fragment is destroyed.
        presenter.release();
        handler.removeCallbacksAndMessages(null);
    }
}
