/*
 * Shows icon-pack search results as a single vertical list with no paging. A new keyword clears
 * the adapter and hands the keyword, an IconListByCatRequest and a callback to the base class's
 * requestSearch. The callback decodes the payload into SubCategory groups and flattens every
 * group's sub-category list into one list. It then builds the adapter through setupAdapter on the
 * first non-empty result, or replaces the adapter's data after that. Clicks, batch creation and
 * author links from the adapter are passed on to base-class helpers.
 */
package com.sytenia.iconelf.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.IconListBean;
import com.sytenia.iconelf.http.response.SubCateListBean;
import com.sytenia.iconelf.ui.adapter.IconPackAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import analytics.Analytics;
import app.api.bean.SubCategory;
import app.net.core.ApiResponse;
import app.net.request.IconListByCatRequest;
import app.support.common.ChannelChecker;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import e.m.c.l.a_2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 图标包搜索结果
 */
public class SearchIconPackFragment extends SearchBaseFragment {
    /**
     * Stays null until the first non-empty result reaches setupAdapter, which creates it lazily.
     */
    private IconPackAdapter adapter;

    public static SearchIconPackFragment newInstance() {
        return new SearchIconPackFragment();
    }

    /**
     * An empty list returns before anything is created, so the adapter stays null and the next
     * non-empty result runs setup again.
     */
    private void setupAdapter(List<SubCateListBean> subCateList) {
        if (CollectionUtils.isEmptyList(subCateList)) return;

        //绑定数据
        Context context = getContext();

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        resultRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new IconPackAdapter(getAttachActivity(), true);

        adapter.setListener(new IconPackAdapter.IconPackListener() {

            // The tap is handled by the base class first, and the analytics event is logged only
            // when a category name is present, since that name is its label.
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, String iconUrl, String cateName, String packageName) {
                //交给父类处理item点击事件
                itemClick(recyclerView, itemView, position, iconUrl, cateName, packageName);

                if (StringUtils.isEmpty(cateName)) return;

                Analytics.logEventWithLabel(getContext(), "create_icon_from_search_icon_pack", cateName);
            }

            @Override
            public void onBatchCreate(int catId, String cateName, List<IconListBean> iconList) {
                // The pack name and its icon list are passed to sendIconsToBatch.
                sendIconsToBatch(cateName, iconList);
            }

            @Override
            public void onLinkClick(String name, String author, String jumpUrl) {
                // Name, author and link are passed unchanged to openAuthorLink.
                openAuthorLink(name, author, jumpUrl);
            }
        });

        // The adapter is attached to the list before its data is set.
        resultRecyclerView.setAdapter(adapter);
        adapter.setData(subCateList);
        // The spacer footer is added only while none exists, so running setup again never stacks a
        // second spacer.
        if (resultRecyclerView.getFooterViewsCount() == 0) {
            resultRecyclerView.addFooterView(R.layout.fragment_list_space_layout);
        }
    }

    /**
     * Static accessor the anonymous callback uses to read the adapter field of the given fragment.
     */
    public static IconPackAdapter getAdapter(SearchIconPackFragment findIconFragment) {
        return findIconFragment.adapter;
    }

    /**
     * Static entry point the anonymous callback uses to run setupAdapter on the given fragment.
     */
    public static void showList(SearchIconPackFragment findIconFragment, List<SubCateListBean> tList) {
        findIconFragment.setupAdapter(tList);
    }


    @Override
    public void setSearchKeyword(String searchKeyword) {
        super.setSearchKeyword(searchKeyword);

        // Results for the previous keyword are cleared before the new request goes out.
        if (adapter != null) {
            adapter.clearData();// 清空数据
        }

        // 自动刷新
        requestSearch(searchKeyword,
                new IconListByCatRequest(),
                new a_2<ApiResponse<String>>(this) {

                    @Override
                    public void B0(Call call) {
                        super.B0(call);
                    }

                    @Override
                    public void g0(ApiResponse<String> result) {
                        int code = result.getCode();
                        // Code 204 shows the no-data hint without touching the adapter.
                        if (code == 204) {
                            showHint(R.string.no_relevant_data_found, Color.BLACK);
                        } else {

                            // 该渠道下屏蔽以下关键字的搜索结果
                            if(ChannelChecker.isChannelCodeX(getContext())){
                                // For this channel, three keywords from string resources always
                                // produce the no-data hint; the captured method parameter
                                // searchKeyword is what gets compared.
                                if (searchKeyword.equals(getString(R.string.news_game_for_peace))
                                        ||searchKeyword.equals(getString(R.string.news_crazy_team))
                                        ||searchKeyword.equals(getString(R.string.news_cf)))
                                {
                                    showHint(R.string.no_relevant_data_found,Color.BLACK);
                                    return;
                                }
                            }

                            // The payload is decoded by ResponseUtils and then parsed as a list of
                            // SubCategory groups.
                            String body = ResponseUtils.decode(result.getData());
                            List<SubCategory> subCategoryList = new Gson().fromJson(body, new TypeToken<List<SubCategory>>() {
                            }.getType());

                            if (CollectionUtils.isEmptyList(subCategoryList)) {
                                showHint(R.string.no_relevant_data_found, Color.BLACK);
                            } else {
                                // Each group's sub-categories are concatenated in order, e.g.
                                // groups holding 3 and 2 entries give a list of 5.
                                List<SubCateListBean> data = new ArrayList<>();
                                for (SubCategory subCategory : subCategoryList) {
                                    data.addAll(subCategory.getSubCateList());
                                }
                                // The first non-empty result builds the adapter, and later ones
                                // replace its data in place.
                                if (getAdapter(SearchIconPackFragment.this) == null){
                                    showList(SearchIconPackFragment.this, data);
                                }else {
                                    getAdapter(SearchIconPackFragment.this).setData(data);
                                }
                                // The refresh indicator is stopped only in this non-empty branch
                                // here; v0 stops it as well.
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        // Stops the refresh indicator when v0 receives an exception.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void initViews() {
        super.initViews();
        setResultMargins(16, 0, 16, 0);

        // Load-more is off because each search returns its full result in one response.
        refreshLayout.setEnableLoadMore(false);
    }
}
