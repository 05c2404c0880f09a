/*
 * Shows static wallpaper search results for searchKeyword in a two-column staggered grid, and
 * pages through them with pull-to-refresh and load-more. setSearchKeyword clears the adapter and
 * calls onRefresh, which resets pageNum to 1, while onLoadMore increments it; both then call
 * requestWallpapers. That method signs the keyword and page into the request and attaches a
 * callback. The callback inserts placeholder beans every adInterval items, then replaces the grid
 * on page 1 or appends on later pages, and steps pageNum back when a later page fails. Item clicks
 * open ScrollWallpaperActivity with a list copied from the adapter's data.
 */
package com.sytenia.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.http.response.WallpaperBean;
import com.sytenia.iconelf.ui.fragment.SearchBaseFragment;
import com.sytenia.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;

import analytics.Analytics;
import app.core.main.config.AppSettings;
import app.net.request.WallpaperHdSearchRequest;
import app.api.bean.PageResult;
import app.api.bean.RequestBuilder;
import app.net.core.ApiResponse;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Search results for static wallpapers.
 */
public class SearchStaticWallpaperFragment extends SearchBaseFragment implements BaseAdapter.OnItemClickListener {
    /**
     * Page to request next: 1 means the response replaces the grid, and anything higher means it
     * is appended. onRefresh, onLoadMore and the failure callback all change it.
     */
    public int pageNum = 1;
    /**
     * Sent as pageSize with each request; the placeholders inserted afterwards can make the
     * displayed list longer than this.
     */
    public int pageSize = 10;
    private WallpaperShowAdapter<WallpaperBean> adapter;

    public static SearchStaticWallpaperFragment newInstance() {
        return new SearchStaticWallpaperFragment();
    }

    /**
     * Builds the logic JSON from keyword, pageSize and pageNum, then wraps it into signed basic
     * JSON using the context. The callbacks read the pageNum field when they run, not the value it
     * had when the request was built.
     */
    private void requestWallpapers() {

        //add logic data
        String logicData = new RequestBuilder()
                .putLogicParam("searchKey", searchKeyword)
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
                .a(new WallpaperHdSearchRequest())
                .l(new e.m.c.l.a_2<ApiResponse<String>>(this) {
                    @Override
                    public void B0(final Call call) {
                        super.B0(call);
                        // Uses pageNum as it stands when this runs: page 1 ends the refresh
                        // animation and any other page ends the load-more animation.
                        if (pageNum == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void g0(final ApiResponse<String> result) {
                        final Activity activity = getAttachActivity();
                        // Drops the response when the fragment has no host or the host is
                        // finishing, so no view is touched after the screen goes away.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // The payload is decoded first, then parsed by Gson; the TypeToken keeps
                        // the generic PageResult<WallpaperBean> type that a plain class literal
                        // would lose.
                        final String responseJson = ResponseUtils.decode(result.getData());
                        final PageResult<WallpaperBean> pageResult = new
                                Gson().fromJson(responseJson, new com.google.gson.reflect.TypeToken<PageResult<WallpaperBean>>() {
                        }.getType());

                        List<WallpaperBean> wallpaperBeans = pageResult.getResources();
                        if (!CollectionUtils.isEmptyList(wallpaperBeans)) {
                            // insert an empty placeholder bean after every adInterval items
                            List<WallpaperBean> tmpAddWallpapers = new ArrayList<>();
                            // Example with adInterval 4 and ten beans: (i + 1) is 4 at index 3 and
                            // 8 at index 7, so placeholders follow the fourth and eighth beans and
                            // the list grows to twelve entries.
                            for (int i = 0; i < wallpaperBeans.size(); i++) {
                                tmpAddWallpapers.add(wallpaperBeans.get(i));
                                if (i > 0 && (i + 1) % AppSettings.adInterval == 0) {
                                    tmpAddWallpapers.add(new WallpaperBean(Parcel.obtain()));
                                }
                            }
                            // The list returned by pageResult is refilled in place rather than
                            // replaced, so the code below works on that same list object.
                            wallpaperBeans.clear();
                            wallpaperBeans.addAll(tmpAddWallpapers);
                        }

                        if (pageNum == 1) {
                            // An empty first page shows the no-data hint instead of the grid; a
                            // non-empty one replaces all adapter data and replays the fall-down
                            // layout animation.
                            if (CollectionUtils.isEmptyList(wallpaperBeans)) {
                                showHint(com.sytenia.iconelf.R.string.no_relevant_data_found, Color.BLACK);
                            } else {
                                showComplete();
                                adapter.setData(wallpaperBeans);
                                resultRecyclerView.setLayoutAnimation(
                                        AnimationUtils.loadLayoutAnimation(getActivity(), com.sytenia.iconelf.R.anim.fall_down_layout));
                                resultRecyclerView.scheduleLayoutAnimation();
                            }
                        } else {
                            // Later pages are appended only when non-empty; an empty later page
                            // leaves the grid unchanged.
                            if (!CollectionUtils.isEmptyList(wallpaperBeans)) {
                                adapter.addData(wallpaperBeans);
                            }
                        }
                    }

                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        // A failed load-more asks for the same page again next time.
                        if (pageNum > 1) {
                            refreshLayout.finishLoadMore();
                            // Undoes onLoadMore's increment: a failed page 3 leaves pageNum at 2.
                            // A failed page 1 keeps pageNum at 1 and is not handled here.
                            pageNum--;
                        }
                    }
                });
    }

    @Override
    public void initView() {
        super.initView();
        setResultMargins(12, 0, 12, 0);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns with GAP_HANDLING_NONE, so the layout manager does not move items
        // between spans to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        resultRecyclerView.setLayoutManager(layoutManager);

        (adapter = new WallpaperShowAdapter<WallpaperBean>(getAttachActivity(), 2) {
            @Override
            public String getAdSource() {
                return getString(com.sytenia.iconelf.R.string.wallpaper_dynamic_search);
            }

            @Override
            public boolean isAdPosition(int position) {
                //Whether it is a dynamic wallpaper.
                return StringUtils.isDynamic(getItem(position).getWpUrl());
            }
        }).setOnItemClickListener(this);

        // Removing the item animator stops appends and data swaps from animating; the page-1
        // layout animation still runs.
        resultRecyclerView.setItemAnimator(null);
        resultRecyclerView.setAdapter(adapter);
        // Starts the adapter with an empty list so it holds data before the first response
        // arrives.
        adapter.setData(new ArrayList<>());
        resultRecyclerView.setHolderCallback(new WrapRecyclerView.HolderCallback() {

            @Override
            public void onHeaderBound(@NonNull RecyclerView.ViewHolder holder) {
                final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // Makes the header span both columns instead of filling a single cell of the
                // staggered grid.
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    final StaggeredGridLayoutManager.LayoutParams layoutParams = ((StaggeredGridLayoutManager.LayoutParams) params);
                    // setFullSpan
                    layoutParams.setFullSpan(true);
                }
            }

            @Override
            public void onFooterBound(@NonNull RecyclerView.ViewHolder holder) {

            }
        });
        // The count check keeps a second initView call from stacking another spacer header.
        if (resultRecyclerView.getHeaderViewsCount() == 0) {
            resultRecyclerView.addHeaderView(com.sytenia.iconelf.R.layout.fragment_list_space_layout);
        }
    }

    @Override
    public void onItemClick(final RecyclerView recyclerView, final View itemView, final int position) {
        // Ignores clicks while there is no adapter, no data or no host activity to start the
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
        ArrayList<Parcelable> wallpapers = copyLimitedList(wallpaperList, position);
        // The result callback is empty, so returning from the viewer does not change the grid's
        // scroll position.
        startActivityForResult(new Intent(getAttachActivity(), ScrollWallpaperActivity.class)
                .putExtra("wallpaper_position", 0)
                .putParcelableArrayListExtra("wallpaper_list", wallpapers), (resultCode, data) -> {
        });
        Analytics.logEventWithLabel(getContext(), "event_id_static_wp_selected",
                searchKeyword + " : " + wallpaper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        e.m.c.c_2.b(this);
        if (adapter != null) {
            // Lets the adapter release its ads once the fragment is destroyed; the null check
            // covers an adapter that was never built.
            adapter.releaseAds();
        }

    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1 so the response replaces the grid.
        pageNum = 1;
        requestWallpapers();
    }

    @Override
    public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
        // Increments before requesting; the failure callback steps back if this page fails.
        pageNum++;
        requestWallpapers();
    }

    @Override
    public void setSearchKeyword(String searchKeyword) {
        super.setSearchKeyword(searchKeyword);
        if (adapter != null) {
            adapter.clearData();
        }
        // Passes the fragment's refreshLayout, so a new keyword always starts again from page 1 on
        // a cleared grid.
        onRefresh(refreshLayout);
    }
}
