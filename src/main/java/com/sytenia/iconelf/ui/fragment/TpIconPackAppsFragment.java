/*
 * Shows a refreshable list of recommended icon-pack apps fetched from the network and reacts when
 * one of them is installed or removed. loadData sends an ExtraIconPackRequest, decodes the
 * response into AppInfo items, and then either builds the list through setupList or refreshes the
 * existing adapter. Tapping a row or its prompt icon goes through openIconPack. If the app is
 * installed, that switches the parent TpIconPackTabFragment to the pack's tab; otherwise it opens
 * the pack's URL. A package broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, makes the parent reload when a listed package changes.
 */
package com.sytenia.iconelf.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.ui.adapter.TpIconPackAppsAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.api.bean.AppInfo;
import analytics.Analytics;
import app.net.core.ApiResponse;
import app.net.request.ExtraIconPackRequest;
import app.support.common.CollectionUtils;
import app.support.common.ShareHelper;
import app.support.common.ResponseUtils;
import e.m.c.c_2;
import e.m.c.l.a_2;
import e.m.c.n.h_2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import okhttp3.Call;

public final class TpIconPackAppsFragment extends AppFragment<AppActivity>
{
    private SmartRefreshLayout      refreshLayout;
    private WrapRecyclerView        recyclerView;
    private TpIconPackAppsAdapter   adapter;

    public static TpIconPackAppsFragment newInstance() {
        return new TpIconPackAppsFragment();
    }

    /**
     * 打开图标包
     */
    private void openIconPack(Context ctx, int pos) {
        // Each guard ends the call silently: no adapter yet, no data, or a pos that
        // CollectionUtils.isInRange rejects against data.size(). This check happens before
        // data.get is reached.
        if (adapter == null) return;
        List<AppInfo> data = adapter.getData();
        if (data == null) return;
        if (!CollectionUtils.isInRange(pos, data.size())) return;
        AppInfo info = data.get(pos);
        Analytics.logEventWithLabel(ctx, "event_id_go_tp_icon_pack", info.getName());
        // An installed pack already has its own tab in the parent, so the click only switches to
        // that tab. The return keeps it from also opening the URL. With any other parent, nothing
        // happens.
        if (ShareHelper.isAppInstalled(ctx, info.getPackageName())) {
            Fragment parent = getParentFragment();
            if (parent instanceof TpIconPackTabFragment) {
                ((TpIconPackTabFragment) parent).selectTabForPackage(info.getPackageName());
            }
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when ctx is not an Activity context. Any
        // exception, such as no app able to handle the URL, ends in a toast.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(info.getUrl()));
            ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (Exception ignored) {
            toast(R.string.abnormal_start);
        }
    }

    /**
     * 刷新事件
     */
    private void onRefresh(RefreshLayout holder) {
        loadData();
    }

    /**
     * These static accessors are how the anonymous response callback in loadData reaches this
     * fragment's adapter, views and setupList.
     */
    public static TpIconPackAppsAdapter getAdapter(TpIconPackAppsFragment fragment) {
        return fragment.adapter;
    }

    public static void setAdapterData(TpIconPackAppsFragment fragment, List<AppInfo> data) {
        fragment.setupList(data);
    }

    public static SmartRefreshLayout getRefreshLayout(TpIconPackAppsFragment fragment) {
        return fragment.refreshLayout;
    }

    public static WrapRecyclerView getRecyclerView(TpIconPackAppsFragment fragment) {
        return fragment.recyclerView;
    }

    private void onItemClicked(Context ctx, RecyclerView view, View v, int pos) {
        openIconPack(ctx, pos);
    }

    private void onPromptClicked(Context ctx, RecyclerView view, View v, int pos) {
        openIconPack(ctx, pos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon_pack;
    }

    @Override
    public void findViews() {
        // Load-more is off because the whole list arrives in one response.
        // autoRefreshAnimationOnly shows the spinner without firing onRefresh, and the response
        // callbacks stop it with finishRefresh. Later pull-to-refresh gestures call loadData
        // again.
        refreshLayout = findViewById(R.id.srl_icon_list);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefreshAnimationOnly();
        refreshLayout.setOnRefreshListener(this::onRefresh);
        recyclerView = findViewById(R.id.rv_icon_list);
    }

    /**
     * 初始化列表
     */
    private void setupList(List<AppInfo> data) {
        Context ctx = getContext();
        // Returns before any adapter exists when data is empty or there is no context. adapter
        // then stays null, so the next response goes through setupList again.
        if (CollectionUtils.isEmptyList(data)) return;
        if (ctx == null) return;
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new TpIconPackAppsAdapter(ctx);
        adapter.setOnItemClickListener((view, v, pos) -> onItemClicked(ctx, view, v, pos));
        adapter.setOnChildClickListener(R.id.iv_app_prompt, (view, v, pos) -> onPromptClicked(ctx, view, v, pos));
        recyclerView.setAdapter(adapter);

        adapter.setData(data);
        // The spacer footer is added only when there is no footer yet, so repeated setup does not
        // stack spacers.
        if (recyclerView.getFooterViewsCount() == 0) {
            recyclerView.addFooterView(R.layout.fragment_list_space_layout);
        }
    }

    @Override
    public void loadData() {
        // Builds an ExtraIconPackRequest tied to this fragment and attaches the anonymous callback
        // below.
        h_2 request
            = (h_2) c_2.h(this)
            .a(new ExtraIconPackRequest())
            ;
        request.l(new a_2<ApiResponse<String>>(this)
        {
            @Override
            public void B0(Call call) {
                super.B0(call);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void g0(ApiResponse<String> res) {
                // Drops the response when the fragment has no activity or the activity is
                // finishing, so no views are touched during teardown.
                Activity activity = getAttachActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The payload string is decoded by ResponseUtils before Gson parses it as a JSON
                // array of AppInfo objects.
                String json = ResponseUtils.decode(res.getData());
                List<AppInfo> data = new Gson().fromJson(json, new TypeToken<List<AppInfo>>() {}.getType());
                // The first response builds the list through setupList. Once an adapter exists,
                // later refreshes only replace its data.
                if (getAdapter(TpIconPackAppsFragment.this) == null) {
                    setAdapterData(TpIconPackAppsFragment.this, data);
                }
                else {
                    getAdapter(TpIconPackAppsFragment.this).setData(data);
                }
                getRefreshLayout(TpIconPackAppsFragment.this).finishRefresh();
                // Replays the fall_down_layout item animation each time data arrives.
                getRecyclerView(TpIconPackAppsFragment.this)
                    .setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.fall_down_layout));
                getRecyclerView(TpIconPackAppsFragment.this).scheduleLayoutAnimation();
            }

            @Override
            public void v0(Exception e) {
                super.v0(e);
                // The refresh spinner is stopped on errors too.
                getRefreshLayout(TpIconPackAppsFragment.this).finishRefresh();
            }
        });
    }

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            intent.getDataString();
            // Package broadcasts carry a URI such as package:com.example.pack.
            // getSchemeSpecificPart returns the part after the scheme, which is the package name.
            String pkg = intent.getData().getSchemeSpecificPart();
            if (TextUtils.equals(action, "android.intent.action.PACKAGE_ADDED")) {
                onPackageChanged("android.intent.action.PACKAGE_ADDED", pkg);
            }
            else if (TextUtils.equals(action, "android.intent.action.PACKAGE_REMOVED")) {
                onPackageChanged("android.intent.action.PACKAGE_REMOVED", pkg);
            }
            else if (TextUtils.equals(action, "android.intent.action.PACKAGE_REPLACED")) {
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Without the package data scheme, the PACKAGE_ADDED and PACKAGE_REMOVED broadcasts would
        // not match this filter.
        intentFilter.addDataScheme("package");
        getAttachActivity().getApplicationContext().registerReceiver(packageReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        // The call is wrapped because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered. That happens in onDestroy after onPackageChanged has
        // already unregistered it.
        try {
            getAttachActivity().getApplicationContext().unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理应用安装或卸载后带来的界面变化
     */
    public void onPackageChanged(String action, String pkg) {
        // Only a package present in the current list triggers work, and the break limits this to
        // the first match.
        if (adapter == null) return;
        List<AppInfo> apps = adapter.getData();
        if (CollectionUtils.isEmptyList(apps)) return;
        for (AppInfo app : apps) {
            if (!app.getPackageName().equals(pkg)) {
                continue;
            }
            Fragment parent = getParentFragment();
            if (!(parent instanceof TpIconPackTabFragment)) {
                continue;
            }
            // The receiver is dropped before the parent reloads. The parent's loadData builds a
            // new pager adapter with a new TpIconPackAppsFragment, which registers its own
            // receiver in onCreate.
            unregisterReceiver();
            ((TpIconPackTabFragment) parent).loadData();
            if (getContext() == null) break;
            // For example, package com.example.pack with the name Foo gives the label
            // com.example.pack : Foo.
            String label = pkg + " : " + app.getName();
            Analytics.logEventWithLabel(getContext(), "event_id_tp_icon_pack_installed", label);
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate ties the receiver to the fragment's lifetime rather than its
        // views; onDestroy undoes it.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        c_2.b(this);
    }
}
