/*
 * Shows one category of dynamic wallpapers as a paged two-column grid with pull-to-refresh and
 * load-more. The category id and titles come from the arguments built by newInstance; initData
 * reads them and requests page 1, and the refresh listener resets or advances pageNum before
 * calling loadWallpapers again. Each response is decoded and padded with empty placeholder beans,
 * which the adapter treats as ad slots. The result then builds the grid, replaces its data or
 * appends to it. Tapping an item opens ScrollWallpaperActivity and, on an OK result, scrolls the
 * grid by the offset the viewer returns.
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
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.http.response.DynamicWallpaperBean;
import com.sytenia.iconelf.http.response.WallpaperBean;
import com.sytenia.iconelf.ui.fragment.CreateIconUrlFragment;
import com.sytenia.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.support.common.display.DensityUtil;
import app.api.bean.PageResult;
import app.api.bean.RequestBuilder;
import app.net.request.WallpaperDynamicResQueryRequest;
import app.net.core.ApiResponse;
import app.core.main.config.AppSettings;
import analytics.Analytics;
import e.m.c.c_2;
import e.m.c.b_2;
import e.m.c.l.a_2;
import com.google.gson.reflect.TypeToken;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Handles the adapter's item clicks itself; setupRecyclerView registers this instance as the
 * listener.
 */
public final class DynamicWallpaperShowFragment
        extends CreateIconUrlFragment<AppActivity>
        implements BaseAdapter.OnItemClickListener {

    /**
     * Argument keys shared by newInstance and initData; the last-page title uses a literal key in
     * both places.
     */
    private final static String SORT_ID_KEY = "sort_id";
    private final static String SORT_NAME_KEY = "sort_name";

    /**
     * Category id sent as sortId in every request; it stays 0 without arguments, but initData then
     * returns before loading anything.
     */
    private int sortId;
    /**
     * 1-based page to request; the refresh listener resets it to 1, load-more increments it, and a
     * failed later page decrements it back.
     */
    private int pageNum = 1;
    /**
     * Items asked for per request; the placeholder rows added to each response come on top of this
     * count.
     */
    private int pageSize = 10;
    private WrapRecyclerView recyclerView;
    /**
     * Created by setupRecyclerView on the first non-empty first page, so it is null until then and
     * every use checks for that.
     */
    private WallpaperShowAdapter<DynamicWallpaperBean> adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Packs the arguments into a Bundle so they survive the system recreating the fragment;
     * initData is the only reader.
     */
    public static DynamicWallpaperShowFragment newInstance(
            int sortId,
            String sortName,
            String lastPageTitle) {

        DynamicWallpaperShowFragment fragment = new DynamicWallpaperShowFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(SORT_ID_KEY, sortId);
        bundle.putString(SORT_NAME_KEY, sortName);
        bundle.putString("lastPageTitle", lastPageTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRecyclerView(final List<DynamicWallpaperBean> dynamicWallpaperBeanList) {
        final int numColumns = 2;
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(numColumns, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered manager from moving items between columns to close
        // gaps.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new WallpaperShowAdapter<DynamicWallpaperBean>(getAttachActivity(), numColumns) {

            // Rows whose bean has an empty movUrl are the placeholder beans loadWallpapers
            // inserts, so those positions become ad slots.
            @Override
            public boolean isAdPosition(int position) {
                return StringUtils.isEmpty(getItem(position).getMovUrl());
            }

            @Override
            public String getAdSource() {
                return getString(R.string.wallpaper_dynamic);
            }
        };

        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        adapter.setData(dynamicWallpaperBeanList);
        if (recyclerView.getHeaderViewsCount() == 0) {
            // Add two spacer views only once
            recyclerView.addHeaderView(R.layout.fragment_list_space_layout);
            recyclerView.addHeaderView(R.layout.fragment_list_space_layout);
            final int adSpaceLarge = DensityUtil.dp2px(4);
            final int adSpaceSmall = DensityUtil.dp2px(8);
            // Ads are requested only together with the first header setup, so a repeated call
            // never loads them twice.
            loadAds(recyclerView, adSpaceLarge, 0, adSpaceLarge, adSpaceSmall);
        }
    }

    /**
     * Treats the returned wallpaper_position as an offset from the tapped position. For example,
     * tapping position 5 and returning 3 scrolls to 8, provided isInRange accepts 8 for the list
     * size. A non-OK result or a null intent leaves the grid where it is.
     */
    private void scrollToResultPosition(int startPosition, List<DynamicWallpaperBean> wallpaperBeanList, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            int actualDeltaPosition = data.getIntExtra("wallpaper_position", 0);
            int size = startPosition + actualDeltaPosition;
            if (CollectionUtils.isInRange(size, wallpaperBeanList.size())) {
                recyclerView.scrollToPosition(size);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_show;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.srl_icon_list);
        // Only plays the refresh animation; the first request is sent by initData, and
        // finishRefresh in the loadWallpapers callback ends it.
        refreshLayout.autoRefreshAnimationOnly();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh always restarts from page 1, so the response replaces the
                // adapter data instead of appending to it.
                pageNum = 1;
                loadWallpapers();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is advanced before the request; the exception callback in loadWallpapers
                // undoes this if that page fails.
                pageNum++;
                loadWallpapers();
            }
        });
        recyclerView = findViewById(R.id.rv_icon_list);
        // Without an item animator, setData and addData redraw rows without change animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and the grid stays empty.
        if (bundle == null) {
            return;
        }
        sortId = bundle.getInt(SORT_ID_KEY);
        // currentPageTitle and lastPageTitle are inherited fields; currentPageTitle also prefixes
        // the analytics label in onItemClick.
        currentPageTitle = bundle.getString(SORT_NAME_KEY);
        lastPageTitle = bundle.getString("lastPageTitle");
        loadWallpapers();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Also returns before the first page has built the adapter and when the fragment has no
        // activity.
        if (adapter == null || CollectionUtils.isEmptyList(adapter.getData()) || getAttachActivity() == null) {
            return;
        }
        List<DynamicWallpaperBean> beanList = adapter.getData();
        if (CollectionUtils.isInRange(position, beanList.size())) {
            DynamicWallpaperBean dynamicWallpaperBean = beanList.get(position);
            // Maps title to name, movUrl to wpUrl and collect count to total use; the bean only
            // feeds the analytics label below.
            final WallpaperBean wallpaperBean = new WallpaperBean(Parcel.obtain());
            wallpaperBean.setId(dynamicWallpaperBean.getId());
            wallpaperBean.setPay(dynamicWallpaperBean.isPay());
            wallpaperBean.setName(dynamicWallpaperBean.getTitle());
            wallpaperBean.setWpUrl(dynamicWallpaperBean.getMovUrl());
            wallpaperBean.setTotalUse(dynamicWallpaperBean.getCollectCount());
            final ArrayList<Parcelable> wallpaperBeanList = copyLimitedList(beanList, position);
            // The viewer opens at index 0 of the list copyLimitedList builds from the tapped
            // position. The result callback captures position and beanList for
            // scrollToResultPosition.
            startActivityForResult(new Intent(getAttachActivity(), ScrollWallpaperActivity.class)
                            .putExtra("wallpaper_position", 0)
                            .putParcelableArrayListExtra("wallpaper_list", wallpaperBeanList)
                    , (resultCode, data) -> scrollToResultPosition(position, beanList, resultCode, data));
            Analytics.logEventWithLabel(getContext(), "event_id_dynamic_wp_selected", currentPageTitle + " : " + wallpaperBean.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.b(this);
        if (adapter != null) {
            // The adapter only exists once a page has loaded, hence the null check before
            // releasing its ads.
            adapter.releaseAds();
        }
    }

    /**
     * Builds the logic JSON from sortId, pageSize and pageNum, wraps it in signed basic JSON, and
     * passes both strings to b_2.f() under basicData and logicData before issuing the request.
     */
    private void loadWallpapers() {
        final String logicString = new RequestBuilder()
                .putLogicParam("sortId", sortId)
                .putLogicParam("pageSize", pageSize)
                .putLogicParam("pageNum", pageNum)
                .toLogicJson();

        final String basicData = new RequestBuilder()
                .setLogicData(logicString)
                .toSignedJson(getContext());
        b_2.f()
                .b("basicData", basicData)
                .b("logicData", logicString);

        // Captures the page this request asked for, because pageNum can change before the
        // callbacks run, for example through another load-more or a refresh resetting it to 1.
        final int requestPageNum = pageNum;
        c_2.h(this)
                .a(new WallpaperDynamicResQueryRequest())
                .l(new a_2<ApiResponse<String>>(this) {
                    @Override
                    public void g0(ApiResponse<String> data) {
                        // Responses arriving after the host activity is gone or finishing are
                        // dropped, so no views are touched.
                        final Activity topActivity = getAttachActivity();
                        if (topActivity == null || topActivity.isFinishing()) {
                            return;
                        }
                        final String source = ResponseUtils.decode(data.getData());
                        PageResult<DynamicWallpaperBean> page = new Gson()
                                .fromJson(source, new TypeToken<PageResult<DynamicWallpaperBean>>() {
                                }.getType());
                        List<DynamicWallpaperBean> dataList = page.getResources();
                        if (!CollectionUtils.isEmptyList(dataList)) {
                            // Insert an empty placeholder item after every adInterval items
                            List<DynamicWallpaperBean> newList = new ArrayList<>();
                            for (int i = 0; i < dataList.size(); i++) {
                                newList.add(dataList.get(i));
                                // With adInterval 4 and 10 items, placeholders follow indices 3
                                // and 7, giving 12 rows; the i > 0 test only matters for
                                // adInterval 1, where no placeholder follows the first item.
                                if (i > 0 && (i + 1) % AppSettings.adInterval == 0) {
                                    newList.add(new DynamicWallpaperBean(Parcel.obtain()));
                                }
                            }
                            // The padded rows are copied back into the same list object, so the
                            // code below keeps using dataList.
                            dataList.clear();
                            dataList.addAll(newList);
                        }
                        // A non-empty first page either builds the grid on first use or replaces
                        // the adapter data, then replays the fall-down layout animation; an empty
                        // first page only marks load-more as exhausted.
                        if (pageNum == 1) {
                            if (CollectionUtils.isEmptyList(dataList)) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                if (adapter == null) {
                                    setupRecyclerView(dataList);
                                } else {
                                    adapter.setData(dataList);
                                }
                                recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), com.sytenia.iconelf.R.anim.fall_down_layout));
                                recyclerView.scheduleLayoutAnimation();
                            }
                        } else {
                            // Later pages are appended, while an empty later page marks that no
                            // more data exists, so load-more stops triggering.
                            if (!CollectionUtils.isEmptyList(dataList) && adapter != null) {
                                adapter.addData(dataList);
                            } else if (CollectionUtils.isEmptyList(dataList)) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        // A failed later page is requested again on the next load-more.
                        if (requestPageNum > 1 && pageNum == requestPageNum) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void B0(Call call) {
                        super.B0(call);
                        // requestPageNum decides which indicator stops, so a refresh ends the pull
                        // animation and a later page ends the load-more footer.
                        if (requestPageNum == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }
}
