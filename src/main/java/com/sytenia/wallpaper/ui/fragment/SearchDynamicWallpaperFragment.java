/*
 * Searches online dynamic wallpapers by keyword page by page and shows them in a two-column
 * staggered grid with empty placeholder items spaced between results. setSearchKeyword clears the
 * grid and starts page 1, onLoadMore asks for the next page, and loadPage builds a signed request
 * whose response is decoded, parsed with Gson and either replaces or appends to the adapter's
 * data. pageNum is shared between the request and its callbacks, so a failed later page steps it
 * back and the finish calls pick the refresh or load-more indicator from it. Tapping a result
 * opens ScrollWallpaperActivity on a list taken from the tapped position.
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
import com.sytenia.iconelf.http.response.DynamicWallpaperBean;
import com.sytenia.iconelf.http.response.WallpaperBean;
import com.sytenia.iconelf.ui.fragment.SearchBaseFragment;
import com.sytenia.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;

import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.core.main.config.AppSettings;
import app.api.bean.PageResult;
import app.api.bean.RequestBuilder;
import app.net.request.WallpaperDynamicResSearchRequest;
import app.net.core.ApiResponse;
import analytics.Analytics;
import e.m.c.n.h_2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchDynamicWallpaperFragment extends SearchBaseFragment
    implements BaseAdapter.OnItemClickListener {

    private WallpaperShowAdapter<DynamicWallpaperBean> wallpaperAdapter;

    /**
     * Page counter starting at 1; refresh resets it, load-more raises it, and the callbacks read
     * it to choose between replacing and appending.
     */
    public int pageNum = 1;
    /**
     * Results requested per page, before placeholders are inserted.
     */
    public int pageSize = 10;

    public static SearchDynamicWallpaperFragment newInstance() {
        return new SearchDynamicWallpaperFragment();
    }

    @Override
    public void initView() {
        super.initView();
        setResultMargins(12, 0, 12, 0);
        StaggeredGridLayoutManager mStaggeredGridLayoutManager =
            new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        resultRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        // Anonymous subclass sets the ad source label and treats any item without a video url as
        // an ad slot.
        wallpaperAdapter = new WallpaperShowAdapter<DynamicWallpaperBean>(getAttachActivity(), 2) {
            @Override
            public String getAdSource() {
                return getString(com.sytenia.iconelf.R.string.wallpaper_dynamic_search);
            }

            @Override
            public boolean isAdPosition(int position) {
                DynamicWallpaperBean item = getItem(position);
                // placeholder items carry no video url
                return StringUtils.isEmpty(item.getMovUrl());
            }
        };
        wallpaperAdapter.setOnItemClickListener(this);
        resultRecyclerView.setItemAnimator(null);
        resultRecyclerView.setAdapter(wallpaperAdapter);
        // Starts with an empty list so the adapter holds data before the first response arrives.
        wallpaperAdapter.setData(new ArrayList<>());
        resultRecyclerView.addOnViewAttachListener(new WrapRecyclerView.OnViewAttachListener() {
            @Override
            public void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // Any attached view with staggered params, headers and items alike, is set to span
                // both columns.
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams headerLayoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
                    headerLayoutParams.setFullSpan(true);
                }
            }

            @Override
            public void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {

            }
        });
        // The spacer header is added only when absent, so repeated setup does not stack spacers.
        if (resultRecyclerView.getHeaderViewsCount() == 0) {
            resultRecyclerView.addHeaderView(com.sytenia.iconelf.R.layout.fragment_list_space_layout);
        }
    }

    @Override
    public void setSearchKeyword(String keywords) {
        super.setSearchKeyword(keywords);
        if (wallpaperAdapter != null) {
            // Clears old results at once so they do not stay on screen under the new keyword while
            // page 1 loads.
            wallpaperAdapter.clearData();
        }
        onRefresh(refreshLayout);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        loadPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNum++;
        loadPage();
    }

    private void loadPage() {
        // The logic params carry the keyword and paging; basicData wraps that JSON signed with the
        // context, and both strings go to the b_2 call below.
        String logicData = new RequestBuilder()
            .putLogicParam("searchKey", searchKeyword)
            .putLogicParam("pageSize", pageSize)
            .putLogicParam("pageNum", pageNum)
            .toLogicJson();
        String basicData = new RequestBuilder().setLogicData(logicData).toSignedJson(getContext());
        e.m.c.b_2.f()
            .b("basicData", basicData)
            .b("logicData", logicData);
        ((h_2) e.m.c.c_2.h(this).a(new WallpaperDynamicResSearchRequest()))
            .l(new e.m.c.l.a_2<ApiResponse<String>>(this) {
                @Override
                public void g0(ApiResponse<String> data) {
                    Activity activity = getAttachActivity();
                    // A response arriving after the screen closed is dropped before any view is
                    // touched.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The payload is decoded first and then parsed as a page of
                    // DynamicWallpaperBean.
                    String jsonData = ResponseUtils.decode(data.getData());
                    PageResult pageResult = new Gson().fromJson(jsonData
                        , new com.google.gson.reflect.TypeToken<PageResult<DynamicWallpaperBean>>() {
                        }.getType());
                    // result set
                    List<DynamicWallpaperBean> wallpapers = pageResult.getResources();
                    if (!CollectionUtils.isEmpty(wallpapers)) {
                        // insert an empty placeholder item after every AppSettings.adInterval items
                        List<DynamicWallpaperBean> beans = new ArrayList<>();
                        for (int i = 0; i < wallpapers.size(); i++) {
                            beans.add(wallpapers.get(i));
                            // Placeholders are counted within each page, since i restarts at 0.
                            // Example with an interval of 4 and 10 results: a placeholder follows
                            // indices 3 and 7, giving 12 items; the i > 0 test matters only when
                            // the interval is 1.
                            if (i > 0 && ((i + 1) % AppSettings.adInterval) == 0) {
                                DynamicWallpaperBean spaceItem = new DynamicWallpaperBean(Parcel.obtain());
                                beans.add(spaceItem);
                            }
                        }
                        // The parsed list is refilled in place so the code below works with the
                        // list that includes placeholders.
                        wallpapers.clear();
                        wallpapers.addAll(beans);
                    }

                    // data list adaptation
                    if (pageNum == 1) {
                        // On page 1 an empty result shows the no-data hint; otherwise the results
                        // replace the data and the fall-down animation plays.
                        if (CollectionUtils.isEmpty(wallpapers)) {
                            showEmptyHint(com.sytenia.iconelf.R.string.no_relevant_data_found, Color.BLACK);
                        } else {
                            showComplete();
                            wallpaperAdapter.setData(wallpapers);
                            resultRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), com.sytenia.iconelf.R.anim.fall_down_layout));
                            resultRecyclerView.scheduleLayoutAnimation();
                        }
                    } else {
                        // Later pages append only when non-empty; an empty page leaves the grid as
                        // it is and pageNum stays raised.
                        if (!CollectionUtils.isEmpty(wallpapers)) {
                            wallpaperAdapter.addData(wallpapers);
                        }
                    }
                }

                @Override
                public void v0(Exception e) {
                    super.v0(e);
                    // A failed load-more asks for the same page again next time.
                    if (pageNum > 1) {
                        refreshLayout.finishLoadMore();
                        pageNum--;
                    }
                }

                @Override
                public void B0(Call call) {
                    super.B0(call);
                    // Page 1 ends the pull-to-refresh indicator and later pages end the load-more
                    // one.
                    if (pageNum == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Ignores taps that come before data arrives, after the activity detached, or at stale
        // positions.
        if (wallpaperAdapter == null || CollectionUtils.isEmpty(wallpaperAdapter.getData())) {
            return;
        }
        Activity activity = getAttachActivity();
        if (activity == null) {
            return;
        }
        List<DynamicWallpaperBean> list = wallpaperAdapter.getData();
        if (!CollectionUtils.isInRange(position, list.size())) return;
        DynamicWallpaperBean item = list.get(position);
        // This bean is filled from the tapped item only to build the analytics label below; the
        // preview itself gets the dynamic items.
        WallpaperBean wallpaperBean = new WallpaperBean(Parcel.obtain());
        wallpaperBean.setName(item.getTitle());
        wallpaperBean.setWpUrl(item.getMovUrl());
        wallpaperBean.setTotalUse(item.getCollectCount());

        // The preview opens at index 0 of the list built from the tapped position, and its result
        // is not used here.
        ArrayList<Parcelable> limitedList = copyLimitedList(list, position);
        startActivityForResult(new Intent(getAttachActivity(), ScrollWallpaperActivity.class)
            .putExtra("wallpaper_position", 0)
            .putParcelableArrayListExtra("wallpaper_list", limitedList)
            , (resultCode, data) -> {
                // ignore
            }
        );
        Analytics.logEventWithLabel(getContext(), "event_id_dynamic_wp_selected"
            , searchKeyword + " : " + wallpaperBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        e.m.c.c_2.b(this);
        if (wallpaperAdapter != null) {
            wallpaperAdapter.releaseAds();
        }
    }
}
