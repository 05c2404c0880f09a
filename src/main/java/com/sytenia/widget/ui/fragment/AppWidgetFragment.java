/*
 * Builds a tabbed pager of widget categories from a JSON category list. The list is fetched in
 * loadWidgetSort, or read back from the MMKV cache when handed an exception, then filtered to
 * category id 4. setupTabs needs initViews to have found the tab layout and pager first. It
 * restores the last chosen tab name from Prefs and saves each later selection back under the same
 * key.
 */
package com.sytenia.widget.ui.fragment;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.sytenia.widget.service.GridWidgetService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import analytics.Analytics;
import app.api.bean.Category;
import app.net.request.WidgetSortQueryRequest;
import app.log.Logger;
import app.io.Prefs;
import app.support.common.tab.TabStyler;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import com.google.gson.reflect.TypeToken;
import e.m.c.c_2;
import e.m.c.l.a_2;
import app.net.core.ApiResponse;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

/**
 * 小部件实现类
 */
public final class AppWidgetFragment extends TitleBarFragment<AppActivity>
  implements TabLayout.OnTabSelectedListener {
  /**
   * Log lines are tagged with GridWidgetService's simple name, not this fragment's.
   */
  private static final String logTag = GridWidgetService.class.getSimpleName();
  private ViewPager viewPager;
  private TabLayout tabLayout;
  /**
   * Stays false until selectSavedTab first runs, so selections fired while tabs are first attached
   * don't overwrite the saved tab name.
   */
  private boolean ready;

  private void parseSortJson(String json) {
    Gson gson = new Gson();
    Type listType = new TypeToken<List<Category>>() {}.getType();
    List<Category> data = gson.fromJson(json, listType);
    // Walks backwards so removals don't shift unvisited items; e.g. ids [1,4,7] drop 7, keep 4,
    // drop 1, leaving [4].
    for (int i = data.size() - 1; i >= 0; i--) {
      Category e = data.get(i);
      Integer typeId = e.getId();
      if (typeId == 4) {
        Logger.info(logTag, "preRenderData 保留 " + typeId);
      } else {
        data.remove(e);
        Logger.info(logTag, "preRenderData 移除 " + typeId);
      }
    }
    setupTabs(data);
  }

  /**
   * 服务器加载标签
   */
  @Override
  public void loadWidgetSort() {
    setTitle(R.string.home_nav_app_widget);
    c_2.h(this)
        .a(new WidgetSortQueryRequest())
        .l(new a_2<ApiResponse<String>>(this) {
          @Override
          public void B0(Call call) {
            super.B0(call);
          }

          @Override
          public void g0(ApiResponse<String> data) {
            // The payload is decoded, parsed into tabs, and only then stored raw under
            // "WidgetSort" for the fallback below.
            String json = ResponseUtils.decode(data.getData());
            parseSortJson(json);
            sortCache.encode("WidgetSort", json);
          }

          @Override
          public void v0(Exception e) {
            super.v0(e);
            // Falls back to the last stored JSON, or an empty array when none was stored, which
            // setupTabs then ignores.
            parseSortJson(sortCache.getString("WidgetSort", "[]"));
          }
        });
  }

  /**
   * Holds the last raw category JSON under the key "WidgetSort".
   */
  private final MMKV sortCache = MMKV.mmkvWithID("multiple_resource_sort");

  private void setupTabs(List<Category> categories) {
    Context context = getContext();
    // An empty list leaves pagerAdapter unset, so selectSavedTab returns early.
    if (CollectionUtils.isEmptyList(categories)) {
      return;
    }

    pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
    // Defaults to the first category's name when no tab was saved before.
    String selected = Prefs.getString(context, "app_widget_selected", categories.get(0).getName());
    for (Category category : categories) {
      String title = category.getName();
      int id = category.getId();
      pagerAdapter.addFragment(AppWidgetResFragment.newInstance(id, title, selected), title);
    }

    int pagerAdapterCount = pagerAdapter.getCount();
    // One page hides the tabs, two to four fit in fixed mode, and five or more scroll.
    if (pagerAdapterCount <= 1) {
      tabLayout.setVisibility(View.GONE);
    } else {
      if (pagerAdapterCount > 4) {
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
      } else {
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
      }
    }
    // The listener is added before setupWithViewPager so the tabs it creates get styled.
    tabLayout.addOnTabSelectedListener(this);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    selectSavedTab(tabLayout);
  }

  private void selectSavedTab(TabLayout tabLayout) {
    ready = true;
    if (pagerAdapter == null) {
      return;
    }
    final String selected = Prefs.getString(getContext(), "app_widget_selected", "");
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      final CharSequence pageTitle = pagerAdapter.getPageTitle(i);
      // Selects the first page whose title equals the saved name; with no match the current tab is
      // kept.
      if (!StringUtils.isEmpty(pageTitle) && selected.contentEquals((String) pageTitle)) {
        TabLayout.Tab tab = tabLayout.getTabAt(i);
        if (tab == null) {
          return;
        }
        tab.select();
        break;
      }
    }
  }

  public static AppWidgetFragment newInstance() {
    return new AppWidgetFragment();
  }

  @Override
  public boolean isTitleBarEnabled() {
    // Inverts the base class's setting.
    return !super.isTitleBarEnabled();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_app_widget;
  }

  @Override
  public void initViews() {
    tabLayout = findViewById(R.id.tl_home_tab);
    viewPager = findViewById(R.id.vp_home_pager);
  }

  @Override
  public boolean isStatusBarEnabled() {
    return true;
  }

  /**
   * Null until setupTabs gets a non-empty list.
   */
  public FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaches the adapter and the tab listener so the pager and tabs drop their references to
    // this fragment.
    viewPager.setAdapter(null);
    c_2.b(this);
    tabLayout.setupWithViewPager(null);
    tabLayout.removeOnTabSelectedListener(AppWidgetFragment.this);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    TabStyler.styleTab(
        getContext(), tab, getResources().getColor(com.sytenia.iconelf.R.color.colorAccent), 16, true);
    if (ready) {
      // The analytics event below is logged on every selection, but the name is saved only once
      // ready is set.
      Prefs.putString(getContext(), "app_widget_selected", String.valueOf(tab.getText()));
    }
    Analytics.logEventWithLabel(
        getContext(), "app_widget_selected", String.valueOf(tab.getText()));
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    // Clears any custom view set on the tab when it loses selection.
    tab.setCustomView(null);
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }
}
