/*
 * Builds a tab strip of static wallpaper categories, one child page per category, and restores the
 * last chosen tab by its title. loadData picks the HD request when wallpaperType is 1. The
 * callback that receives the ApiResponse decodes the data, applies it through loadCategories,
 * parseCategories and buildTabs, and caches it under "staticWallpaper" or "staticWallpaper_hd";
 * the callback that receives an Exception reuses those cached strings. wallpaperType is read in
 * initView, so loadData relies on initView having run first, or the type stays 0. The
 * persistSelection flag decides whether tab selections are written back to
 * "static_wallpaper_selected", and two EventBus handlers rebuild the tabs or jump to a named tab.
 */
package com.sytenia.wallpaper.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.wallpaper.ui.activity.WallPaperMoreTabActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.log.Logger;
import app.annotation.SingleClick;
import analytics.Analytics;
import app.model.WallpaperItem;
import app.model.WallpaperSelection;
import app.api.bean.SortItem;
import app.net.core.ApiResponse;
import app.net.request.WallpaperHdStaticSortQueryRequest;
import app.net.request.WallpaperStaticSortQueryRequest;
import app.support.common.ChannelChecker;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.io.Prefs;
import app.support.common.tab.TabStyler;

import e.m.c.c_2;
import e.m.c.l.a_2;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class StaticWallpaperTabFragment extends AppFragment<AppActivity>
    implements TabLayout.OnTabSelectedListener {

  private ViewPager viewPager;
  private TabLayout tabLayout;
  private FrameLayout moreContainer;
  /**
   * Null until the first non-empty category list; each buildTabs call replaces it with a new
   * adapter.
   */
  public FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

  /**
   * 0 for the normal list, 1 for HD; type 1 hides the more button, caches under the HD key, adds
   * no local tab and ignores both events.
   */
  private int wallpaperType;

  /**
   * Shared MMKV store holding the cached category JSON, the selected category list and the last
   * selected tab title.
   */
  private final MMKV sortStore = MMKV.mmkvWithID("multiple_resource_sort");

  // 是否持久化选择
  private boolean persistSelection;

  /**
   * The type travels in the "type" argument, which initView reads back.
   */
  public static StaticWallpaperTabFragment newInstance(int wpType) {
    StaticWallpaperTabFragment f = new StaticWallpaperTabFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", wpType);
    f.setArguments(bundle);
    return f;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for the two @Subscribe handlers; paired with the unregister call in onDestroy.
    EventBus.getDefault().register(this);
    // One-time move of the saved tab title from Prefs into MMKV: it is copied only if MMKV has
    // none, so an existing MMKV value wins, and the Prefs entry is removed so the move does not
    // repeat.
    String static_wallpaper_selected =
        Prefs.getString(getHostActivity(), "static_wallpaper_selected", "");
    if (StringUtils.isNotEmpty(static_wallpaper_selected)) {
      if (StringUtils.isEmpty(sortStore.getString("static_wallpaper_selected", ""))) {
        sortStore.encode("static_wallpaper_selected", static_wallpaper_selected);
      }
      Prefs.removeValue(getHostActivity(), "static_wallpaper_selected");
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_icon_tp;
  }

  @Override
  public void initView() {
    tabLayout = findViewById(R.id.tl_home_tab);
    viewPager = findViewById(R.id.vp_home_pager);
    moreContainer = findViewById(R.id.fl_more);
    final Bundle arguments = getArguments();
    // Without arguments wallpaperType stays 0 and the views keep their layout defaults.
    if (arguments == null) return;
    wallpaperType = arguments.getInt("type");
    if (wallpaperType == 1) {
      moreContainer.setVisibility(View.GONE);
      tabLayout.setPadding(0, 0, 0, 0);
    }
  }

  @Override
  public void loadData() {
    // Routes taps on the more container to onClick.
    bindClickListenerById(R.id.fl_more);
    c_2.h(this)
        .a(
            wallpaperType == 1
                ? new WallpaperHdStaticSortQueryRequest()
                : new WallpaperStaticSortQueryRequest())
        .l(
            new a_2<ApiResponse<String>>(this) {
              @Override
              public void B0(Call call) {
                super.B0(call);
              }

              @Override
              public void g0(ApiResponse<String> response) {
                // The decoded string is applied before it is cached, so a parse failure in
                // applyCategories stops it from being cached.
                String decode = ResponseUtils.decode(response.getData());
                applyCategories(StaticWallpaperTabFragment.this, decode);
                if (getWallpaperType(StaticWallpaperTabFragment.this) == 0) {
                  getSortStore(StaticWallpaperTabFragment.this).encode("staticWallpaper", decode);
                } else {
                  getSortStore(StaticWallpaperTabFragment.this).encode("staticWallpaper_hd", decode);
                }
              }

              @Override
              public void v0(Exception e) {
                super.v0(e);
                // For type 0, the failure path prefers the saved selected list and falls back to
                // the cached full list. With neither stored, nothing is applied and no tabs are
                // added.
                if (getWallpaperType(StaticWallpaperTabFragment.this) == 0) {
                  String remoteCategories =
                      getSortStore(StaticWallpaperTabFragment.this)
                          .getString("static_wallpaper_categories_selected_list", "");
                  if (StringUtils.isEmpty(remoteCategories)) {
                    remoteCategories =
                        getSortStore(StaticWallpaperTabFragment.this)
                            .getString("staticWallpaper", "");
                  }
                  if (StringUtils.isNotEmpty(remoteCategories)) {
                    applyCategories(StaticWallpaperTabFragment.this, remoteCategories);
                  }
                } else {
                  // For HD the fallback default "[]" parses to an empty list, so buildTabs returns
                  // early and no tabs appear.
                  applyCategories(
                      StaticWallpaperTabFragment.this,
                      getSortStore(StaticWallpaperTabFragment.this)
                          .getString("staticWallpaper_hd", "[]"));
                }
              }
            });
  }

  /**
   * For type 0 the stored selected list wins over the fetched one, which only seeds it when empty;
   * e.g. stored [A,C] and fetched [A,B,C] give tabs A and C.
   */
  private void loadCategories(String decode) {
    if (wallpaperType == 0) {
      // 获取已选分类
      String categories =
          sortStore.getString("static_wallpaper_categories_selected_list", "");
      if (StringUtils.isEmpty(categories)) {
        sortStore.encode("static_wallpaper_categories_selected_list", decode);
        categories = decode;
      }
      parseCategories(categories);
    } else parseCategories(decode);
  }

  private void parseCategories(String data) {
    Gson gson = new Gson();
    List<SortItem> sortItems = gson.fromJson(data, new TypeToken<List<SortItem>>() {}.getType());
    buildTabs(sortItems);
  }

  /**
   * Sets persistSelection even when there is no adapter, so later tab changes are saved; an exact
   * title match selects that tab, and no match leaves the current tab as it is.
   */
  private void selectTabByTitle(TabLayout tabLayout, String name) {
    persistSelection = true;
    if (pagerAdapter == null) return;
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      final CharSequence pageTitle = pagerAdapter.getPageTitle(i);
      if (StringUtils.isEmpty(pageTitle)) continue;
      if (name.contentEquals((String) pageTitle)) {
        TabLayout.Tab tab = tabLayout.getTabAt(i);
        if (tab == null) return;
        tab.select();
        break;
      }
    }
  }

  /**
   * A null or empty list returns early and leaves any earlier adapter and tabs in place.
   */
  private void buildTabs(List<SortItem> sortItems) {
    if (CollectionUtils.isEmptyList(sortItems)) return;
    // 使用子 Fragment 管理器
    pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
    Context appContext = getContext();
    if (sortItems.size() != 0) {
      final SortItem sortItem = sortItems.get(0);
      final String firstCateName = sortItem.getName();
      // Falls back to the first category's name; the same value is handed to every page.
      String selected_cate_name = sortStore.getString("static_wallpaper_selected", firstCateName);
      for (int i = 0, j = sortItems.size(); i < j; i++) {
        final SortItem sortItem1 = sortItems.get(i);
        String item_name = sortItem1.getName();
        // When the channel flag is set, items whose name contains this fixed substring get no
        // page.
        if (ChannelChecker.isFlagOneSet(appContext) && item_name.contains("冰墩墩")) {
          continue;
        }
        pagerAdapter.addFragment(
            StaticWallpaperShowFragment.newInstance(sortItem1.getSortId(), item_name, selected_cate_name, wallpaperType),
            item_name);
        // For type 0 the local media page follows the first category, e.g. categories A,B,C give
        // pages A, Local, B, C.
        if (wallpaperType == 0 && i == 0) {
          pagerAdapter.addFragment(LocalMediaShowFragment.newInstance(0), getString(R.string.wallpaper_library_local));
        }
      }
    } else {
      pagerAdapter.addFragment(LocalMediaShowFragment.newInstance(0), getString(R.string.wallpaper_library_local));
    }
    // The page count sets the tab mode: 0 or 1 hides the strip, 2 to 4 are fixed, and 5 or more
    // scroll; e.g. 4 categories plus the local page give 5, which scrolls.
    int fragmentCount = pagerAdapter.getCount();
    if (fragmentCount <= 1) {
      tabLayout.setVisibility(View.GONE);
    } else if (fragmentCount > 4) {
      tabLayout.setVisibility(View.VISIBLE);
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    } else {
      tabLayout.setVisibility(View.VISIBLE);
      tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
    tabLayout.addOnTabSelectedListener(this);
    viewPager.setAdapter(pagerAdapter);
    // Creates the tabs from the page titles, which selectTabByTitle then matches against the saved
    // name.
    tabLayout.setupWithViewPager(viewPager);
    // 尝试根据上次选择的 name 选择上次的分类
    String static_wallpaper_selected =
        sortStore.getString("static_wallpaper_selected", "");
    selectTabByTitle(tabLayout, static_wallpaper_selected);
  }

  /**
   * 点击事件
   */
  @SingleClick
  @Override
  public void onClick(View view) {
    super.onClick(view);
    final int viewId = view.getId();
    if (viewId == R.id.fl_more) {
      Intent intent = new Intent(getHostActivity(), WallPaperMoreTabActivity.class);
      // 1001 is the same type code that both event handlers check for.
      intent.putExtra("WALLPAPER_TYPE", 1001);
      startActivity(intent);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaches the adapter, the pager link and the tab listener, then unregisters from EventBus.
    viewPager.setAdapter(null);
    c_2.b(this);
    tabLayout.setupWithViewPager(null);
    tabLayout.removeOnTabSelectedListener(this);
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Styles the selected tab in pink at size 14; onTabUnselected drops the custom view to undo
    // this.
    TabStyler.styleTab(
        getContext(), tab, this.getResources().getColor(R.color.colorPink), 14, false);
    // Selections made while the tabs are rebuilt are not saved, because persistSelection is false
    // until selectTabByTitle runs.
    if (persistSelection) {
      sortStore.encode("static_wallpaper_selected", String.valueOf(tab.getText()));
    }
    // Logged on every selection, whether or not it is persisted.
    Analytics.logEventWithLabel(getContext(), "static_wallpaper_selected", String.valueOf(tab.getText()));
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    tab.setCustomView(null);
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {}

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshSelectCategoryEvent(WallpaperSelection wallpaperSelection) {
    // Rebuilds from MMKV alone: loadCategories prefers the stored selected list, and the cached
    // full list only seeds it when that list is empty.
    if (wallpaperType == 0 && wallpaperSelection.wallpaperType == 1001) {
      String staticCategoriesJson = sortStore.getString("staticWallpaper", "");
      // Keeps the selections fired while the tabs are rebuilt from overwriting the saved title.
      persistSelection = false;
      loadCategories(staticCategoriesJson);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCategorySelectedEvent(WallpaperItem wallpaperItem) {
    if (wallpaperType == 1) return;
    Logger.info(
        "Tag", "收到定位选择分类请求,类型是" + wallpaperItem.wallpaperType + "名称为 -" + wallpaperItem.name);
    if (wallpaperItem.wallpaperType == 1001) {
      if (StringUtils.isNotEmpty(wallpaperItem.name)) {
        Logger.info("Tag", "刷新分类-----" + wallpaperItem.name);
        selectTabByTitle(tabLayout, wallpaperItem.name);
      }
    }
  }

  /**
   * Static accessors that let the anonymous callback in loadData reach private state.
   */
  public static void applyCategories(StaticWallpaperTabFragment instance, String decode) {
    instance.loadCategories(decode);
  }

  public static int getWallpaperType(StaticWallpaperTabFragment instance) {
    return instance.wallpaperType;
  }

  public static MMKV getSortStore(StaticWallpaperTabFragment instance) {
    return instance.sortStore;
  }
}
