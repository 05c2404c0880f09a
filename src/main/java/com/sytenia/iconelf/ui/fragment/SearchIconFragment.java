/*
 * Shows icon search results for the current keyword in a four-column grid, one page at a time, and
 * opens the icon editor when an icon is tapped. A new keyword clears the adapter and starts a
 * refresh, which resets pageNum to 1. Load-more raises pageNum instead, and both paths call
 * searchIcons to send a signed request with the keyword, page size and page number. The callback
 * stops the matching indicator based on pageNum and fills the grid: page 1 replaces the list and
 * later pages append to it. When an exception arrives for a later page, pageNum is lowered again,
 * so the shared pageNum must be set before each searchIcons call.
 */
package com.sytenia.iconelf.ui.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.IconListBean;
import com.sytenia.iconelf.ui.activity.CreateIconActivity;
import com.sytenia.iconelf.ui.adapter.IconPackChildAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import analytics.Analytics;
import app.annotation.SingleClick;
import app.api.bean.PageResult;
import app.api.bean.RequestBuilder;
import app.net.core.ApiResponse;
import app.net.request.IconResSearchRequest;
import app.support.common.ChannelChecker;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.support.common.file.FileUtils2;
import e.m.c.b_2;
import e.m.c.c_2;
import e.m.c.l.a_2;

import java.util.List;

import okhttp3.Call;

/**
 * 图标搜索结果
 */
public class SearchIconFragment extends SearchBaseFragment implements BaseAdapter.OnItemClickListener {
    /**
     * Column count of the result grid, passed to GridLayoutManager in initViews.
     */
    private final int spanCount = 4;
    /**
     * 1-based page number sent with each request. onRefresh resets it and onLoadMore raises it,
     * and v0 lowers it after an exception on a later page; its value also decides whether results
     * replace or extend the list.
     */
    public int pageNum = 1;
    /**
     * Number of icons asked for per page, sent as the pageSize logic parameter.
     */
    public int pageSize = 64;
    private IconPackChildAdapter adapter;

    public static SearchIconFragment newInstance() {
        return new SearchIconFragment();
    }

    /**
     * 点击图标后进入icon编辑页
     */
    @Override
    @SingleClick
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The adapter only exists once initViews has run, so earlier clicks are ignored.
        if (adapter == null) return;
        List<IconListBean> iconBeanList = adapter.getData();

        if (CollectionUtils.isEmptyList(iconBeanList)) return;

        // A stale click position outside the current list is ignored instead of throwing.
        if (CollectionUtils.isInRange(position, iconBeanList.size())) {
            IconListBean iconBean = iconBeanList.get(position);
            String iconPath = iconBean.getIconUrl();
            String iconName = iconBean.getPackageName();

            ImageView iconView = itemView.findViewById(R.id.iv_icon);

            // The saved file is named after the last path segment, e.g. "a/b/icon.png" gives
            // "icon.png", and a path without "/" is used whole.
            String[] split = iconPath.split("/");
            // The bitmap shown in the tapped cell is captured and saved; if saving yields null,
            // the editor is not opened and no event is logged.
            Uri uri = FileUtils2.saveBitmap(captureViewBitmap(iconView), split[split.length - 1]);
            if (uri == null) return;

            CreateIconActivity.launch(getAttachActivity(),
                    iconPath,
                    iconName,
                    getString(R.string.icon_library_search),
                    iconView, null);

            // The analytics event carries the keyword as its label, so it is skipped when there is
            // no keyword.
            if (StringUtils.isEmpty(searchKeyword)) return;

            Analytics.logEventWithLabel(getContext(), "create_icon_from_search_icon", searchKeyword);
        }
    }

    @Override
    public void setSearchKeyword(String searchKeyword) {
        // The base class stores the keyword, and searchIcons reads it from the searchKeyword field
        // when building the request.
        super.setSearchKeyword(searchKeyword);

        if (adapter != null) {
            // Old results are dropped so items from the previous keyword never mix with the new
            // ones.
            adapter.clearData();// 清空数据
        }

        // 自动刷新
        onRefresh(refreshLayout);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always starts again at the first page, so the callback replaces the list
        // instead of appending.
        pageNum = 1;

        searchIcons();
    }

    private void searchIcons() {
        // The search parameters are built first as logic JSON, then wrapped as logicData in a
        // second builder that produces the signed body.
        String logicJson = new RequestBuilder()
                .putLogicParam("searchKey", searchKeyword)
                .putLogicParam("pageSize", pageSize)
                .putLogicParam("pageNum", pageNum)
                .toLogicJson();

        String body = new RequestBuilder()
                .setLogicData(logicJson)
                .toSignedJson(getContext());

        // Both the signed body and the plain logic JSON are handed over under the keys basicData
        // and logicData before the request is issued.
        b_2.f().b("basicData", body).b("logicData", logicJson);

        c_2.h(this).a(new IconResSearchRequest()).l(new a_2<ApiResponse<String>>(this) {

            @Override
            public void B0(Call call) {
                super.B0(call);
                // pageNum tells which gesture started this request: page 1 comes from a refresh,
                // higher pages from load-more.
                if (pageNum == 1){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void g0(ApiResponse<String> result) {
                int code = result.getCode();
                // Code 204 shows the no-data hint and leaves the adapter as it is.
                if (code == 204) {
                    showHint(R.string.no_relevant_data_found, Color.BLACK);
                } else {

                    // 该渠道下屏蔽以下关键字的搜索结果
                    if(ChannelChecker.isChannelCodeX(getContext())){
                        // For this channel, three keywords taken from string resources always show
                        // the no-data hint, and each check returns before the body is decoded.
                        if (getString(R.string.news_game_for_peace).equals(searchKeyword)){
                            showHint(R.string.no_relevant_data_found,Color.BLACK);
                            return;
                        }
                        if (getString(R.string.news_crazy_team).equals(searchKeyword)){
                            showHint(R.string.no_relevant_data_found,Color.BLACK);
                            return;
                        }
                        if (getString(R.string.news_cf).equals(searchKeyword)){
                            showHint(R.string.no_relevant_data_found,Color.BLACK);
                            return;
                        }
                    }
                    hideStatus();
                    // The payload goes through ResponseUtils.decode before Gson parses it as a
                    // PageResult, and the icons come from its resources list.
                    String body = ResponseUtils.decode(result.getData());
                    List<IconListBean> datalist = new Gson().<PageResult<IconListBean>>fromJson(body, new TypeToken<PageResult<IconListBean>>() {
                    }.getType()).getResources();
                    // Page 1 replaces the grid and replays the fall-down layout animation, while
                    // later pages are appended only when non-empty, so an empty later page leaves
                    // the grid unchanged.
                    if (pageNum == 1) {// 第一页数据
                        if (CollectionUtils.isEmptyList(datalist)) {// 展示空白提示
                            showHint(R.string.no_relevant_data_found, Color.BLACK);
                        } else {
                            hideStatus();
                            adapter.setData(datalist);
                            resultRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.fall_down_layout));
                            resultRecyclerView.scheduleLayoutAnimation();
                        }
                    } else {
                        if (!CollectionUtils.isEmptyList(datalist)) {
                            adapter.addData(datalist);
                        }
                    }
                }
            }

            @Override
            public void v0(Exception e) {
                super.v0(e);
                // Only later pages roll back, so the next load-more asks for the same page again:
                // if page 3 throws, pageNum returns to 2 and the next onLoadMore requests 3. Page
                // 1 is never lowered to 0.
                if (pageNum > 1) {
                    refreshLayout.finishLoadMore();
                    pageNum--;
                }
            }
        });

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request is sent, and v0 undoes this if an exception
        // arrives.
        pageNum++;

        searchIcons();
    }

    @Override
    public void initViews() {
        super.initViews();
        setResultMargins(16, 16, 16, 0);

        // Paging is on here, so load-more calls onLoadMore.
        refreshLayout.setEnableLoadMore(true);

        // The adapter is created here, and both onItemClick and the result handling in searchIcons
        // rely on it.
        adapter = new IconPackChildAdapter(getContext());
        adapter.setOnItemClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        resultRecyclerView.setLayoutManager(gridLayoutManager);
        resultRecyclerView.setItemAnimator(new DefaultItemAnimator());
        resultRecyclerView.setAdapter(adapter);
    }
}
