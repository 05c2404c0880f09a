/*
 * Builds the dynamic-wallpaper tab strip. A fetched category list is merged with the user's saved
 * list in MMKV and turned into one DynamicWallpaperShowFragment per category, plus a local-library
 * tab placed second. The callback that receives an exception falls back to the stored list. The
 * selected tab title is persisted under dynamic_wallpaper_selected and restored after each
 * rebuild. EventBus events with wallpaperType 1000 either jump to a named tab or rebuild the tabs,
 * and userSelecting decides whether a selection is written back to storage.
 */
package com.sytenia.wallpaper.ui.fragment;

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
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.ThreadMode;

import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.io.Prefs;
import app.support.common.tab.TabStyler;
import app.log.Logger;
import app.api.bean.SortItem;
import app.net.request.WallpaperDynamicSortQueryRequest;
import app.net.core.ApiResponse;
import analytics.Analytics;
import app.model.WallpaperItem;
import app.model.WallpaperSelection;
import e.m.c.c_2;
import e.m.c.l.a_2;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import okhttp3.Call;

public final class DynamicWallpaperTabFragment
        extends AppFragment<AppActivity>
         implements TabLayout.OnTabSelectedListener {

    /**
     * Replaced by a new adapter on every setupTabs call; selectTab reads page titles from it.
     */
    public FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout moreLayout;
    /**
     * One MMKV store holds three keys: the user's category list, the raw server list under
     * dynamicWallpaper, and the selected tab title.
     */
    private final MMKV categoryStore = MMKV.mmkvWithID("multiple_resource_sort");
    /**
     * Starts false and is cleared by onRefreshSelectCategoryEvent, so selections TabLayout reports
     * before selectTab runs are not written to storage.
     */
    private boolean userSelecting;

    public static DynamicWallpaperTabFragment newInstance() {
        return new DynamicWallpaperTabFragment();
    }

    /**
     * Selects the first page whose title equals tabTitle; empty titles never match, and an empty
     * tabTitle selects nothing. The flag is set before the null check, so it turns on even when no
     * adapter exists yet.
     */
    private void selectTab(TabLayout tabPager, String tabTitle) {
        userSelecting = true;
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final CharSequence charSequence = pagerAdapter.getPageTitle(i);
            if (StringUtils.isEmpty(charSequence) || !tabTitle.contentEquals((String) charSequence)) {
                continue;
            }
            final TabLayout.Tab currentTab = tabPager.getTabAt(i);
            if (currentTab == null) {
                return;
            }
            currentTab.select();
            break;
        }
    }

    private void onMoreClick(View view) {
        Logger.info("Tab", "点击了设置标签按钮");
        startActivity(WallPaperMoreTabActivity.class);
    }

    /**
     * A saved list takes precedence: the fresh JSON is stored only when nothing was saved, and
     * otherwise the saved list is shown, so later server lists do not overwrite it.
     */
    private void saveAndApplyCategories(String freshCategoryJson) {
        String jsonString = categoryStore.getString("dynamic_wallpaper_categories_selected_list", "");
        if (StringUtils.isEmpty(jsonString)) {
            categoryStore.encode("dynamic_wallpaper_categories_selected_list", freshCategoryJson);
        } else {
            freshCategoryJson = jsonString;
        }
        applyCategoryJson(freshCategoryJson);
    }

    private void applyCategoryJson(String categoryJson) {
        // Gson turns the JSON into SortItem objects; a null or empty result makes setupTabs return
        // without touching the tabs.
        List<SortItem> list = new Gson().fromJson(categoryJson, new TypeToken<List<SortItem>>() {
        }.getType());
        setupTabs(list);
    }

    private void setupTabs(List<SortItem> categoryList) {
        if (CollectionUtils.isEmptyList(categoryList)) {
            return;
        }
        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        // The count includes the local-library tab, so it equals the number of tabs. Three
        // categories give 4 fixed tabs, while 4 or more categories give at least 5 tabs and switch
        // to scrollable mode.
        final int rawSize = categoryList.size() + 1;
        if (rawSize <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            if (rawSize > 4) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }
        getContext();
        final String defaultTabName = "";
        String selectTabName;
        if (rawSize > 0) {
            selectTabName = categoryList.get(0).getName();
        } else {
            selectTabName = defaultTabName;
        }
        // A saved title overrides the first category name and is passed to every child as its
        // lastPageTitle.
        selectTabName = categoryStore.getString("dynamic_wallpaper_selected", selectTabName);
        for (int index = 0; index < categoryList.size(); index++) {
            SortItem sortItem = categoryList.get(index);
            DynamicWallpaperShowFragment fragment = DynamicWallpaperShowFragment.newInstance(sortItem.getSort(), sortItem.getName(), selectTabName);
            pagerAdapter.addFragment(fragment, sortItem.getName());
            // Inserting right after the first category gives an order such as A, Local, B, C for
            // categories A, B, C.
            if (index == 0) {
                pagerAdapter.addFragment(LocalMediaShowFragment.newInstance(1), getString(R.string.wallpaper_library_local));
            }
        }

        tabLayout.addOnTabSelectedListener(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Re-read with an empty default, so with nothing saved selectTab matches no title and the
        // pager stays on its first page.
        selectTabName = categoryStore.getString("dynamic_wallpaper_selected", defaultTabName);
        selectTab(tabLayout, selectTabName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon_tp;
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_home_pager);
        moreLayout = findViewById(R.id.fl_more);
    }

    @Override
    public void initData() {
        moreLayout.setOnClickListener(v -> onMoreClick(v));
        c_2.h(this)
                .a(new WallpaperDynamicSortQueryRequest())
                .l(new a_2<ApiResponse<String>>(this) {
                    @Override
                    public void g0(ApiResponse<String> data) {
                        // The decoded list goes through saveAndApplyCategories and is also kept
                        // raw under dynamicWallpaper, which onRefreshSelectCategoryEvent and the
                        // exception fallback read.
                        String jsonString = ResponseUtils.decode(data.getData());
                        saveAndApplyCategories(jsonString);
                        categoryStore.encode("dynamicWallpaper",jsonString);
                    }

                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        // Tries the saved list first, then the raw list when the saved value is an
                        // empty string. A missing key yields [], an empty list, so the tabs stay
                        // untouched.
                        String fallbackJson = categoryStore.getString("dynamic_wallpaper_categories_selected_list", "[]");
                        if (StringUtils.isEmpty(fallbackJson)) {
                            fallbackJson = categoryStore.getString("dynamicWallpaper", "[]");
                        }
                        applyCategoryJson(fallbackJson);
                    }

                    @Override
                    public void B0(Call call) {
                        super.B0(call);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Moves a selected title from Prefs into MMKV, keeping any existing MMKV value, and
        // deletes the Prefs copy either way so the move happens once.
        final String legacyValue = Prefs.getString(getAttachActivity(), "dynamic_wallpaper_selected", "");
        if (StringUtils.isNotEmpty(legacyValue)) {
            if (StringUtils.isEmpty(categoryStore.getString("dynamic_wallpaper_selected", ""))) {
                categoryStore.encode("dynamic_wallpaper_selected", legacyValue);
            }
            Prefs.removeValue(getAttachActivity(), "dynamic_wallpaper_selected");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategorySelectedEvent(WallpaperItem wallpaperItem) {
        // Only events with wallpaperType 1000 concern this fragment; all others are ignored.
        if (wallpaperItem.wallpaperType == 1000) {
            if (StringUtils.isNotEmpty(wallpaperItem.name)) {
                selectTab(tabLayout, wallpaperItem.name);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSelectCategoryEvent(WallpaperSelection iconSelection) {
        if (iconSelection.wallpaperType == 1000) {
            final String updatedCategoryJson = categoryStore.getString("dynamicWallpaper", "");
            // Clearing the flag keeps selections made while the tabs rebuild from being saved;
            // saveAndApplyCategories still prefers the user's saved list over this raw one.
            userSelecting = false;
            saveAndApplyCategories(updatedCategoryJson);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.setAdapter(null);
        c_2.b(this);
        tabLayout.setupWithViewPager(null);
        tabLayout.removeOnTabSelectedListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every selection is styled and logged, but the title is stored only while userSelecting
        // is true.
        TabStyler.styleTab(getContext(), tab, getResources().getColor(R.color.colorPink), 14, false);
        if (userSelecting) {
            categoryStore.encode("dynamic_wallpaper_selected", String.valueOf(tab.getText()));
        }
        Analytics.logEventWithLabel(getContext(), "dynamic_wallpaper_selected", String.valueOf(tab.getText()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
