/*
 * Shows the saved icon usage records in a four-column grid with pull-to-refresh. initView wires
 * the refresh layout, grid and adapter. initData runs on first load and on every pull. It parses
 * the JSON list stored under the "icon_usage_records" preference on a worker thread, then posts
 * the list back to the UI thread. There showRecords either fills the adapter with a fall-down
 * layout animation or shows the empty state. Tapping a cell opens CreateIconActivity for that
 * shortcut's icon and package, and logs an analytics event labelled with the app name.
 */
package com.sytenia.iconelf.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.io.Prefs;
import com.sytenia.iconelf.R;
import analytics.Analytics;
import com.sytenia.iconelf.app.AppActivity;
import ui.items.AppShortcut;
import app.ui.page.StatusLayoutHelper;
import com.sytenia.iconelf.ui.adapter.UsageRecordAdapter;
import com.obtenia.widget.layout.StatusLayout;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsageRecordActivity extends AppActivity
                            implements StatusLayoutHelper {

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private UsageRecordAdapter adapter;

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_usage_record;
    }

    @Override
    public void initView() {
        final Context context = getApplicationContext();
        statusLayout = findViewById(R.id.hl_browser_hint);
        refreshLayout = findViewById(R.id.srl_icon_list);
        // Load-more is off because every record comes from one stored list that is read whole.
        refreshLayout.setEnableLoadMore(false);
        // The animation started here is stopped by the finishRefresh calls in showRecords once
        // data arrives.
        refreshLayout.autoRefreshAnimationOnly();
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        recyclerView = findViewById(R.id.rv_icon_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new UsageRecordAdapter(context);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the UI thread. Both branches call finishRefresh, so the refresh spinner stops
     * whether or not any records exist.
     */
    private void showRecords(List<AppShortcut> records) {
        if (records.size() > 0) {
            hideStatus();
            adapter.setData(records);
            refreshLayout.finishRefresh();
            // The layout animation is set and scheduled after each data swap, so the cells fall in
            // again on every refresh, not only on the first load.
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.fall_down_layout));
            recyclerView.scheduleLayoutAnimation();
        } else {
            showNoData();
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Runs off the UI thread, which is why the result is handed to showRecords through
     * runOnUiThread. The "[]" default turns "nothing saved yet" into an empty list, which ends in
     * the no-data state.
     */
    private void loadRecords() {
        final Context context = getApplicationContext();
        final String recordString = Prefs.getString(context, "icon_usage_records", "[]");
        // A TypeToken subclass is needed because the generic List<AppShortcut> is erased at
        // runtime. The subclass keeps the type argument for Gson.
        final Type shortcutListType = new RecordListType(this).getType();
        final Gson gson = new Gson();
        final List<AppShortcut> records = gson.fromJson(recordString, shortcutListType);
        runOnUiThread(() -> showRecords(records));
    }

    /**
     * Each call builds a fresh cached pool and shuts it down right after submitting. The single
     * queued load still completes, and the pool's threads then end.
     */
    private void loadRecordsAsync() {
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(this::loadRecords);
        executor.shutdown();
    }

    @Override
    public void initData() {
        loadRecordsAsync();
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        initData();
    }

    /**
     * The item's icon view is passed to CreateIconActivity.launch as the anchor view. The row's
     * title string names the source screen.
     */
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        View anchorView = itemView.findViewById(R.id.iv_icon);
        AppShortcut shortcut = adapter.getItem(position);
        CreateIconActivity.launch(this,
                shortcut.getIconUrl(),
                shortcut.getPackageName(),
                getString(R.string.icon_library_usage_records),
                anchorView,
                null);
        Analytics.logEventWithLabel(getApplicationContext(), "create_icon_from_usage_record", adapter.getItem(position).getAppName());
    }
}
