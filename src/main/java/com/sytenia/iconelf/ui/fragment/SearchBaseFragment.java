/*
 * Abstract base for search result screens that binds a status view, a pull-to-refresh layout and a
 * result list from the search layout, and starts a search when a SearchKeyword event arrives or
 * the user pulls to refresh. performSearch clears the status view and stores and logs the keyword,
 * and requestSearch sends a keyword as a signed request with a given callback. The fragment is on
 * the default EventBus only between onCreate and onDestroy. initView must run before refresh,
 * margin or status calls, since those use the views it looks up.
 */
package com.sytenia.iconelf.ui.fragment;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.obtenia.widget.layout.StatusLayout;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.ui.page.StatusLayoutHelper;
import analytics.Analytics;
import app.model.SearchKeyword;
import app.api.bean.RequestBuilder;
import app.support.common.StringUtils;
import app.support.common.display.DensityUtil;
import e.m.c.j.b_2;
import e.m.c.l.c_2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SearchBaseFragment extends CreateIconUrlFragment<AppActivity> implements StatusLayoutHelper, OnRefreshLoadMoreListener {

    public static final int searchRequestCode = 204;

    public WrapRecyclerView resultRecyclerView;
    public String searchKeyword;
    public SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_res;
    }

    @Override
    public void initData() {

    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Refresh reruns the stored keyword, so the search repeats as performSearch does it; before
     * any search the keyword is null.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        performSearch(searchKeyword);
    }

    /**
     * Left empty, so pulling up loads no further results.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }


    /**
     * Sends no request by itself; it only hides the status view and records the keyword.
     */
    public void performSearch(String keyword) {
        hideStatus();
        setSearchKeyword(keyword);
    }

    /**
     * Overrides must call super so the keyword is still stored and logged as the analytics label.
     */
    @CallSuper
    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
        Analytics.logEventWithLabel(getContext(), "event_id_search_key", keyword);
    }

    @Override
    @CallSuper
    public void initView() {
        // These fields stay null until initView runs.
        statusLayout = findViewById(R.id.hl_browser_hint);
        refreshLayout = findViewById(R.id.srl_search_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        resultRecyclerView = findViewById(R.id.rv_search_result);
    }


    /**
     * An empty key shows a toast and returns with no request. Otherwise the logic JSON holding
     * searchKey is built first, because the signed basic JSON wraps it; both strings are then
     * passed on before the request goes out with the callback.
     */
    public void requestSearch(String searchKey, b_2 searchRequest, c_2<?> httpCallback) {
        if (StringUtils.isEmpty(searchKey)) {
            toast(R.string.please_input_key_to_search);
            return;
        }
        String logicData = new RequestBuilder()
                .putLogicParam("searchKey", searchKey)
                .toLogicJson();
        String basicData = new RequestBuilder()
                .setLogicData(logicData)
                .toSignedJson(getContext());
        e.m.c.b_2.f().b("basicData", basicData)
                .b("logicData", logicData);
        ((e.m.c.n.h_2) e.m.c.c_2.h(this).a(searchRequest)).l(httpCallback);
    }

    public void setResultMargins(int left, int top, int right, int bottom) {
        // The cast needs the list's parent to be a SmartRefreshLayout; the arguments are in dp and
        // are converted to pixels.
        SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams)resultRecyclerView.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dpToPx(left),DensityUtil.dpToPx(top),DensityUtil.dpToPx(right),DensityUtil.dpToPx(bottom));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called before unregistering from EventBus.
        e.m.c.c_2.b(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs performSearch on the UI thread, where it can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchKeyword item) {
        performSearch(item.getKeyword());
    }
}
