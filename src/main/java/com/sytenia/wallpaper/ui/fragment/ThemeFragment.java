/*
 * Shows one category of themes as a two-column staggered grid and reloads it on pull-to-refresh.
 * loadData builds the logic JSON and a signed basic JSON, sends the category request and turns
 * each sub-category that has icons into a WallpaperBean for the grid. The matching SubCateListBean
 * is kept in subCategories, and a click looks it up by name to open ThemeActivity. The adapter is
 * built on the first non-empty result; later results only replace its data.
 */
package com.sytenia.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.sytenia.iconelf.http.response.SubCateListBean;
import com.sytenia.iconelf.http.response.WallpaperBean;
import com.sytenia.wallpaper.ui.activity.ThemeActivity;
import com.sytenia.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import analytics.Analytics;
import app.api.bean.RequestBuilder;
import app.api.bean.SubCategory;
import app.net.core.ApiResponse;
import app.net.request.IconCategoryResRequest;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;

import e.m.c.c_2;
import e.m.c.b_2;
import e.m.c.l.a_2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class ThemeFragment extends TitleBarFragment<AppActivity>
    implements BaseAdapter.OnItemClickListener {

  /**
   * Rebuilt alongside the grid items on each response and searched by name on click.
   */
  private final List<SubCateListBean> subCategories = new ArrayList<>();
  private WrapRecyclerView recyclerView;
  private SmartRefreshLayout refreshLayout;
  private WallpaperShowAdapter<WallpaperBean> wallpaperAdapter;

  public static ThemeFragment newInstance() {
    return new ThemeFragment();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_theme;
  }

  @Override
  public boolean isTitleBarEnabled() {
    // Inverts the base class default for the title bar.
    return !super.isTitleBarEnabled();
  }

  @Override
  public boolean isStatusBarEnabled() {
    return false;
  }

  @Override
  public void initView() {
    refreshLayout = findViewById(R.id.srl_icon_list);
    refreshLayout.setEnableLoadMore(false);
    // The first load comes from loadData, not from the refresh listener; finishRefresh in either
    // callback ends the animation.
    refreshLayout.autoRefreshAnimationOnly();
    refreshLayout.setOnRefreshListener(
        (RefreshLayout refreshLayout) -> ThemeFragment.this.onRefresh(refreshLayout));
    recyclerView = findViewById(R.id.rv_icon_list);
    recyclerView.setItemAnimator(null);
  }

  private void onRefresh(RefreshLayout refreshLayout) {
    loadData();
  }

  @Override
  public void loadData() {
    setTitle(R.string.home_nav_theme);
    // 构建请求数据
    String logicData = new RequestBuilder().putLogicParam("sortId", 307).toLogicJson();
    String basic =
        new RequestBuilder().setLogicData(logicData).toSignedJson(getContext());
    b_2.f().b("basicData", basic).b("logicData", logicData);
    c_2.h(this)
        .a(new IconCategoryResRequest())
        .l(
            new a_2<ApiResponse<String>>(this) {

              @Override
              public void B0(Call call) {
                super.B0(call);
              }

              @Override
              public void g0(ApiResponse<String> response) {
                Activity ac = getHostActivity();
                // A response arriving after the host has gone or is finishing is dropped, and the
                // refresh is left unfinished.
                if (ac == null || ac.isFinishing()) return;
                // Cleared before refilling so repeated refreshes do not stack duplicates.
                getSubCategories(ThemeFragment.this).clear();
                List<WallpaperBean> wallpapers = new ArrayList<>();
                String data = ResponseUtils.decode(response.getData());
                SubCategory category = new Gson().fromJson(data, SubCategory.class);
                for (SubCateListBean subCateListBean : category.getSubCateList()) {
                  // Sub-categories without icons are neither shown nor kept for click lookup.
                  if (CollectionUtils.isEmptyList(subCateListBean.getIconList())) continue;
                  String name = subCateListBean.getName();
                  // The preview and full wallpaper URLs are built from the name, e.g. name X gives
                  // X.preview_zh.webp and X.wallpaper.webp; the grid shows the preview.
                  String previewUrl =
                      "http://www.assets-host.example/wallpaper/" + name + ".preview_zh" + ".webp";
                  String wallpaperUrl =
                      "http://www.assets-host.example/wallpaper/" + name + ".wallpaper" + ".webp";
                  subCateListBean.setThemePreUrl(previewUrl);
                  subCateListBean.setThemeWpUrl(wallpaperUrl);
                  WallpaperBean wallpaperBean = new WallpaperBean(Parcel.obtain());
                  wallpaperBean.setName(name);
                  wallpaperBean.setTotalUse(subCateListBean.getSubscribes());
                  wallpaperBean.setWpUrl(previewUrl);
                  // Every item gets the same new_product label.
                  wallpaperBean.setHot(ThemeFragment.this.getString(R.string.new_product));
                  wallpapers.add(wallpaperBean);
                  getSubCategories(ThemeFragment.this).add(subCateListBean);
                }
                // If the first list is empty, setupAdapter creates no adapter, so the next
                // response tries again.
                if (getWallpaperAdapter(ThemeFragment.this) == null) {
                  showWallpapers(ThemeFragment.this, wallpapers);
                } else getWallpaperAdapter(ThemeFragment.this).setData(wallpapers);
                getRefreshLayout(ThemeFragment.this).finishRefresh();
                // Replays the fall-down layout animation after each load.
                getRecyclerView(ThemeFragment.this)
                    .setLayoutAnimation(
                        AnimationUtils.loadLayoutAnimation(
                            getHostActivity(), com.sytenia.iconelf.R.anim.fall_down_layout));
                getRecyclerView(ThemeFragment.this).scheduleLayoutAnimation();
              }

              @Override
              public void v0(Exception e) {
                super.v0(e);
                // A failure only ends the refresh, and the grid keeps its previous items.
                getRefreshLayout(ThemeFragment.this).finishRefresh();
              }
            });
  }

  /**
   * An empty list leaves the layout manager and adapter unset.
   */
  private void setupAdapter(List<WallpaperBean> wallpapers) {
    if (CollectionUtils.isEmptyList(wallpapers)) return;
    RecyclerView.LayoutManager layoutManager =
        new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    ((StaggeredGridLayoutManager) layoutManager)
        .setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    recyclerView.setLayoutManager(layoutManager);
    wallpaperAdapter =
        new WallpaperShowAdapter<WallpaperBean>(getHostActivity(), 2) {
          @Override
          public boolean isAdPosition(int position) {
            // An item with an empty wallpaper URL counts as an ad position.
            WallpaperBean item = getItem(position);
            return StringUtils.isEmpty(item.getWpUrl());
          }

          @Override
          public String getAdSource() {
            return getString(R.string.wallpaper_theme);
          }
        };
    wallpaperAdapter.setOnItemClickListener(this);
    recyclerView.setAdapter(wallpaperAdapter);
    wallpaperAdapter.setData(wallpapers);
    recyclerView.setExtraViewHolderListener(
        new WrapRecyclerView.ExtraViewHolderListener() {
          @Override
          public void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
              ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
          }

          @Override
          public void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
            // do nothing
          }
        });
    // The guard adds the spacer footer only once across repeated setup calls.
    if (recyclerView.getFooterViewsCount() == 0) {
      recyclerView.addFooterView(R.layout.fragment_list_space_layout);
    }
  }

  @Override
  public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
    if (wallpaperAdapter == null) return;
    final WallpaperBean subcates = wallpaperAdapter.getItem(position);
    for (SubCateListBean item : subCategories) {
      if (subcates.getName().equals(item.getName())) {
        startActivity(
            new Intent(getHostActivity(), ThemeActivity.class)
                .putExtra("wallpaper_info", item)
                .putExtra("wallpaper_type",0)
                .putParcelableArrayListExtra("theme_icons_info", item.getIconList()));
        Analytics.logEventWithLabel(getContext(), "event_id_theme_pre", subcates.getName());
        break;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    c_2.b(this);
  }

  /**
   * Raw-typed static accessors used by the anonymous callback in loadData.
   */
  public static List getSubCategories(ThemeFragment instance) {
    return instance.subCategories;
  }

  public static WallpaperShowAdapter getWallpaperAdapter(ThemeFragment instance) {
    return instance.wallpaperAdapter;
  }

  public static void showWallpapers(ThemeFragment instance, List wallpapers) {
    instance.setupAdapter(wallpapers);
  }

  public static SmartRefreshLayout getRefreshLayout(ThemeFragment instance) {
    return instance.refreshLayout;
  }

  public static WrapRecyclerView getRecyclerView(ThemeFragment instance) {
    return instance.recyclerView;
  }
}
