/*
 * Lists the static wallpapers of one category in a two-column staggered grid and pages through
 * them with a SmartRefreshLayout. newInstance stores the category id, name, previous page title
 * and type in the arguments, and initData reads them back and makes the first request. initView
 * wires refresh (page 1) and load-more (next page) to requestWallpapers, where type 1 picks the HD
 * query and other values the standard one. The adapter is built on the first non-empty page,
 * together with spacer headers and ads. Later pages are appended, an empty page stops load-more,
 * and when ScrollWallpaperActivity returns, the grid scrolls to the position it reports.
 */
package com.sytenia.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.http.response.WallpaperBean;
import com.sytenia.iconelf.ui.fragment.CreateIconUrlFragment;
import com.sytenia.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import analytics.Analytics;
import app.core.main.config.AppSettings;
import app.net.request.WallpaperHdStaticResQueryRequest;
import app.net.request.WallpaperStaticResQueryRequest;
import app.api.bean.PageResult;
import app.api.bean.RequestBuilder;
import app.net.core.ApiResponse;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.support.common.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class StaticWallpaperShowFragment extends CreateIconUrlFragment<AppActivity> implements BaseAdapter.OnItemClickListener {

    private static final String SORT_ID_KEY = "sort_id";
    private static final String SORT_NAME_KEY = "sort_name";
    private SmartRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    /**
     * Page to request next; refresh sets it to 1, load-more increments it, and a failed later page
     * steps it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private WallpaperShowAdapter<WallpaperBean> adapter;
    private int sortId;
    /**
     * Read from the arguments; 1 selects WallpaperHdStaticResQueryRequest and any other value
     * selects WallpaperStaticResQueryRequest.
     */
    private int type;
    public int index = 0;

    /**
     * initData reads the arguments back under the same keys; lastPageTitle and type use literal
     * key strings rather than constants.
     */
    public static StaticWallpaperShowFragment newInstance(int sortId, String sortName, String lastPageTitle, int type) {
        final StaticWallpaperShowFragment fragment = new StaticWallpaperShowFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(SORT_ID_KEY, sortId);
        bundle.putString(SORT_NAME_KEY, sortName);
        bundle.putString("lastPageTitle", lastPageTitle);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.sytenia.iconelf.R.layout.fragment_wallpaper_show;
    }

    @Override
    public void initData() {
        final Bundle bundle = getArguments();
        // Without arguments nothing is read and no request is made, so the list stays empty.
        if (bundle == null) {
            return;
        }
        // Fills the page titles used by the analytics label in onItemClick before the first
        // request goes out.
        index = 0;
        sortId = bundle.getInt(SORT_ID_KEY);
        currentPageTitle = bundle.getString(SORT_NAME_KEY);
        lastPageTitle = bundle.getString("lastPageTitle");
        type = bundle.getInt("type");
        requestWallpapers();
    }

    private void requestWallpapers() {
        // Captures the page this call asks for, so callbacks that run after another refresh or
        // load-more has changed pageNum still end the right animation and decide the rollback for
        // their own page.
        final int requestedPage = pageNum;

        //add logic data
        String logicData = new RequestBuilder()
                .putLogicParam("sortId", sortId)
                .putLogicParam("pageSize", pageSize)
                .putLogicParam("pageNum", pageNum)
                .toLogicJson();

        //add request data
        String basicData = new RequestBuilder()
                .setLogicData(logicData)
                .toSignedJson(getContext());

        e.m.c.b_2.f()
                .b("basicData", basicData)
                .b("logicData", logicData);

        e.m.c.c_2.h(this)
                .a(type == 1
                        ? new WallpaperHdStaticResQueryRequest()
                        : new WallpaperStaticResQueryRequest())
                .l(new e.m.c.l.a_2<ApiResponse<String>>(this) {

                    @Override
                    public void B0(final Call call) {
                        super.B0(call);
                        if (requestedPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void g0(final ApiResponse<String> result) {
                        final Activity activity = getAttachActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // Decodes the payload, then parses it with Gson; the TypeToken keeps the
                        // generic PageResult<WallpaperBean> type.
                        final String responseJson = ResponseUtils.decode(result.getData());
                        final PageResult<WallpaperBean> pageResult = new
                                Gson().fromJson(responseJson, new com.google.gson.reflect.TypeToken<PageResult<WallpaperBean>>() {
                        }.getType());

                        List<WallpaperBean> wallpaperBeans = pageResult.getResources();
                        if (!CollectionUtils.isEmptyList(wallpaperBeans)) {
                            // insert an empty placeholder bean after every adInterval items
                            List<WallpaperBean> tmpAddWallpapers = new ArrayList<>();
                            // Example with adInterval 5 and ten beans: (i + 1) hits 5 and 10, so
                            // placeholders follow the fifth and tenth beans, giving twelve
                            // entries.
                            for (int i = 0; i < wallpaperBeans.size(); i++) {
                                tmpAddWallpapers.add(wallpaperBeans.get(i));
                                if (i > 0 && (i + 1) % AppSettings.adInterval == 0) {
                                    tmpAddWallpapers.add(new WallpaperBean(Parcel.obtain()));
                                }
                            }
                            wallpaperBeans.clear();
                            wallpaperBeans.addAll(tmpAddWallpapers);
                        }

                        // An empty first page marks that there is no more data so load-more stops;
                        // a non-empty one goes through notifyIfNotEmpty to showWallpapers.
                        if (pageNum == 1) {
                            if (CollectionUtils.isEmptyList(wallpaperBeans)) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                notifyIfNotEmpty(wallpaperBeans, () -> showWallpapers(wallpaperBeans));
                            }
                        } else {
                            // Appends only when the adapter already exists; an empty later page
                            // marks that there is no more data so load-more stops.
                            if (!CollectionUtils.isEmptyList(wallpaperBeans) &&
                                    adapter != null) {
                                adapter.addData(wallpaperBeans);
                            } else if (CollectionUtils.isEmptyList(wallpaperBeans)) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        // A failed load-more goes back one page so the same page is asked again.
                        if (requestedPage > 1 && pageNum == requestedPage) {
                            pageNum--;
                        }
                    }
                });
    }

    /**
     * The first data creates the adapter, layout manager and headers; later first pages reuse the
     * adapter through setData. The fall-down animation is replayed in both cases.
     */
    private void showWallpapers(final List<WallpaperBean> wallpaperBeans) {
        if (adapter == null) {
            setUpAdapter(wallpaperBeans);
        } else {
            adapter.setData(wallpaperBeans);
        }
        recyclerView.setLayoutAnimation(
                AnimationUtils.loadLayoutAnimation(getAttachActivity(), com.sytenia.iconelf.R.anim.fall_down_layout));
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(com.sytenia.iconelf.R.id.srl_icon_list);
        // Plays only the refresh animation, so the first request comes from initData rather than
        // from the onRefresh listener.
        refreshLayout.autoRefreshAnimationOnly();
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull final com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh restarts from page 1, and the response replaces the grid.
                pageNum = 1;
                requestWallpapers();
            }

            @Override
            public void onLoadMore(@NonNull final com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Increments before requesting; the failure callback steps back only if pageNum
                // still equals the failed page.
                pageNum++;
                requestWallpapers();
            }
        });

        recyclerView = findViewById(com.sytenia.iconelf.R.id.rv_icon_list);
        // No item animator, so appends and data swaps do not animate.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onItemClick(final RecyclerView recyclerView, final View itemView, final int position) {
        // Ignores clicks until there is an adapter with data and a host activity to start the
        // viewer from.
        if (adapter == null || CollectionUtils.isEmptyList(adapter.getData()) || getAttachActivity() == null) {
            return;
        }
        List<WallpaperBean> wallpaperList = adapter.getData();
        // Rejects positions outside the data list before indexing into it.
        if (!CollectionUtils.isInRange(position, wallpaperList.size())) {
            return;
        }

        final WallpaperBean wallpaper = wallpaperList.get(position);
        // The copied list is sent with wallpaper_position 0, and the returned index is treated as
        // an offset from the clicked position.
        ArrayList<Parcelable> wallpapers = copyLimitedList(wallpaperList, position);
        startActivityForResult(new Intent(getAttachActivity(), ScrollWallpaperActivity.class)
                .putExtra("wallpaper_position", 0)
                .putParcelableArrayListExtra("wallpaper_list", wallpapers),
                (resultCode, data) -> {
                    // wallpaperList is the adapter's list captured at click time and is used for
                    // the range check when the viewer returns.
                    scrollToResultPosition(position, wallpaperList, resultCode, data);
                });
        Analytics.logEventWithLabel(getContext(), "event_id_static_wp_selected",
                currentPageTitle + " : " + wallpaper.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        e.m.c.c_2.b(this);
        if (adapter != null) {
            adapter.releaseAds();
        }
    }

    private void scrollToResultPosition(int position, List<WallpaperBean> wallpaperList, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Example: clicking item 5 and getting back 3 scrolls to 8, but only if 8 is within
            // the list's size; any other result code or a null intent leaves the grid as it is.
            final int resultPosition = data.getIntExtra("wallpaper_position", 0) + position;
            if (CollectionUtils.isInRange(resultPosition, wallpaperList.size())) {
                recyclerView.scrollToPosition(resultPosition);
            }
        }
    }

    private void setUpAdapter(List<WallpaperBean> wallpaperBeans) {
        // An empty list builds nothing, so adapter stays null until a page with beans arrives.
        if (CollectionUtils.isEmptyList(wallpaperBeans)) {
            return;
        }
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);

        (adapter = new WallpaperShowAdapter<WallpaperBean>(getAttachActivity(), 2) {
            @Override
            public String getAdSource() {
                return getString(com.sytenia.iconelf.R.string.wallpaper_static);
            }

            @Override
            public boolean isAdPosition(int position) {
                //Whether it is a dynamic wallpaper.
                return StringUtils.isDynamic(getItem(position).getWpUrl());
            }
        }).setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
        adapter.setData(wallpaperBeans);
        // The header count check makes the two spacer headers and the loadAds call happen once per
        // RecyclerView, even if the adapter is created again.
        if (recyclerView.getHeaderViewsCount() == 0) {
            recyclerView.addHeaderView(com.sytenia.iconelf.R.layout.fragment_list_space_layout);
            recyclerView.addHeaderView(com.sytenia.iconelf.R.layout.fragment_list_space_layout);
            // 4dp and 8dp are converted to pixels and passed to loadAds as 4dp, 0, 4dp and 8dp.
            final int firstRowSapce = DensityUtil.dp2px(4.0F);
            final int lastSapce = DensityUtil.dp2px(8.0F);
            loadAds(recyclerView, firstRowSapce, 0, firstRowSapce, lastSapce);
        }
    }

    /**
     * Runs the listener only when the list is non-empty and the listener is not null; otherwise it
     * returns without effect.
     */
    private void notifyIfNotEmpty(List<WallpaperBean> wallpaperBeans, DataLoadedListener dataLoadedListener) {
        if (CollectionUtils.isEmptyList(wallpaperBeans)) {
            return;
        }
        if (dataLoadedListener == null) {
            return;
        }
        dataLoadedListener.onDataLoaded();
    }

    /**
     * Callback that notifyIfNotEmpty runs once it has checked that the loaded list is non-empty.
     */
    public interface DataLoadedListener {
        void onDataLoaded();
    }

}
