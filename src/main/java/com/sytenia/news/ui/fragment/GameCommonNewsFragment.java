/*
 * Shows one paged feed of game news in a pull-to-refresh list, using the sort type and search
 * label from the arguments built by newInstance. Refresh resets page to 1 and load-more increments
 * it; both then call loadData, which signs a request for that page, decodes the returned FeedItem
 * page and interleaves ad placeholders before handing them to GameNewsDetailsAdapter. The first
 * page replaces the adapter data while later pages append, and a failed load-more steps page back
 * so the same page is asked for again. Tapping a row opens GameNewsDetailsActivity for that item.
 */
package com.sytenia.news.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.net.request.NewsResQueryRequest;
import app.api.bean.FeedItem;
import app.api.bean.PageResult;
import app.api.bean.RequestBuilder;
import app.net.core.ApiResponse;
import analytics.Analytics;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.news.ui.activity.GameNewsDetailsActivity;
import com.sytenia.news.ui.adpter.GameNewsDetailsAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import e.m.c.b_2;
import e.m.c.c_2;
import e.m.c.l.a_2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 游戏新闻列表
 */
public final class GameCommonNewsFragment extends AppFragment<AppActivity> {

    public static final String TYPE_KEY3 = "type";
    public static final String LABEL_KEY = "label";

    public static final int TYPE_VIDEO = 3;

    public static final int TYPE_RECOMMEND = 1;

    public static final int TYPE_HOT = 2;

    /**
     * 1-based page of the current request; it is changed before loadData runs, so loadData always
     * reads the page it should fetch.
     */
    private int page = 1;
    private int pageSize = 10;
    private int type;
    private String label;

    private SmartRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private GameNewsDetailsAdapter adapter;

    /**
     *    desc   : 点击子条目
     */
    private void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The page passed on is the fragment's current page counter, not the page the tapped item
        // came from.
        final FeedItem item = adapter.getItem(position);

        GameNewsDetailsActivity.start(getContext(), item.getAid(), item.getWebviewUrl(),
                item.getArcUrl(), item.getTitle(), item.getLitePic(), type, label, page);

        Analytics.logEventWithLabel(getContext(), "game_news_details_browse", label);
    }

    public static GameCommonNewsFragment newInstance(int type, String label) {
        final GameCommonNewsFragment instance = new GameCommonNewsFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY3, type);
        bundle.putString(LABEL_KEY, label);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initView() {
        final Context context = requireContext();

        final Bundle bundle = getArguments();
        // Without arguments the method returns before any view setup, leaving refreshLayout,
        // recyclerView and adapter null.
        if (bundle == null) {
            return;
        }
        type = bundle.getInt(TYPE_KEY3);
        label = bundle.getString(LABEL_KEY);

        refreshLayout = findViewById(com.sytenia.iconelf.R.id.srl_icon_list);
        refreshLayout.autoRefreshAnimationOnly();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 从第一页开始刷新
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadData();
            }
        });

        recyclerView = findViewById(com.sytenia.iconelf.R.id.rv_icon_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Video feeds use item_game_video_news, which the adapter sizes by image ratio; every
        // other type uses item_game_news_details.
        if(type == TYPE_VIDEO){
            adapter = new GameNewsDetailsAdapter(getAttachActivity(), false, com.sytenia.iconelf.R.layout.item_game_video_news);
        }else {
            adapter = new GameNewsDetailsAdapter(getAttachActivity(), false, com.sytenia.iconelf.R.layout.item_game_news_details);
        }
        adapter.setOnItemClickListener((recyclerView1, itemView, position) -> onItemClick(recyclerView1, itemView, position));
        recyclerView.setAdapter(adapter);
        // Ensures the spacer header is added only once even if initView runs again on the same
        // recycler view.
        if (recyclerView.getHeaderViewsCount() == 0) {
            recyclerView.addHeaderView(com.sytenia.iconelf.R.layout.fragment_list_space_layout);
        }
    }

    public void loadData() {
        final RequestBuilder builder = new RequestBuilder();
        // The logic JSON carries the sort type, page size, page number and label as searchKey; an
        // empty label is sent as is.
        final String logicData = builder
                .putLogicParam("sortId", type)
                .putLogicParam("pageSize", pageSize)
                .putLogicParam("pageNum", page)
                .putLogicParam("searchKey", label)
                .toLogicJson();
        final String basicData = builder
                .setLogicData(logicData)
                .toSignedJson(getContext());

        // Both payload strings are passed under the keys "basicData" and "logicData".
        b_2.f().b("basicData", basicData)
                .b("logicData", logicData);

        c_2.h(this)
                .a(new NewsResQueryRequest())
                .l(new a_2<ApiResponse<String>>(this) {

                    @Override
                    public void B0(Call call) {
                        super.B0(call);
                    }

                    // Returns early if the host activity is gone or finishing, since the adapter
                    // and refresh layout touched below belong to its views.
                    @Override
                    public void g0(ApiResponse<String> data) {
                        final AppActivity activity = getAttachActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        String data_ = ResponseUtils.decode(data.getData());

                        PageResult<FeedItem> dataPage = new Gson().fromJson(data_, new TypeToken<PageResult<FeedItem>>() {}.getType());

                        List<FeedItem> feedItems = dataPage.getResources();

                        List<FeedItem> dstFeedItems = new ArrayList<>();
                        if(!CollectionUtils.isEmptyList(feedItems)){
                            for (int i = 0; i < feedItems.size(); i++) {
                                dstFeedItems.add(feedItems.get(i));
                                // && binds before ||, so an ad follows index 2 and every eighth
                                // item (indices 7, 15, 23); a 10-item page becomes items 0-2, ad,
                                // 3-7, ad, 8-9. Indices restart on each page.
                                if(i < 3 && (i + 1) % 3 == 0 || (i + 1) % 8 == 0){
                                    FeedItem adItem = new FeedItem();
                                    adItem.setItemType(GameNewsDetailsAdapter.TYPE_AD);
                                    dstFeedItems.add(adItem);
                                }

                            }

                            // The resource list is refilled in place so the code below sees the
                            // list with ads included.
                            feedItems.clear();
                            feedItems.addAll(dstFeedItems);
                        }

                        // 第一页
                        if (page == 1) {
                            // An empty first page clears the list and marks no more data so
                            // load-more stops.
                            if (CollectionUtils.isEmptyList(feedItems)) {
                                adapter.setData(new ArrayList<>());
                                refreshLayout.finishRefreshWithNoMoreData();
                            } else {
                                adapter.setData(feedItems);
                                refreshLayout.finishRefresh();
                                recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.fall_down_layout));
                                recyclerView.scheduleLayoutAnimation();
                            }
                        } else {
                            if (!CollectionUtils.isEmptyList(feedItems)) {
                                adapter.addData(feedItems);
                            }
                            // Load-more is finished even when the page came back empty, which
                            // leaves further load-more attempts open.
                            refreshLayout.finishLoadMore();
                        }
                    }

                    // A failed first page just ends the refresh; a failed later page rolls page
                    // back, so page 3 failing returns it to 2 and the next load-more asks for 3
                    // again.
                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.b(this);
    }

    @Override
    public int getLayoutId() {
        return com.sytenia.iconelf.R.layout.fragment_icon_pack;
    }

}
