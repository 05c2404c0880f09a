/*
 * Builds the tab strip and pager of icon-pack categories, one IconPackFragment per category.
 * loadData requests the category list; the response JSON is parsed into tabs and also saved in
 * MMKV under "iconPack", and the other callback path parses that saved JSON instead. populateTabs
 * filters the items by distribution channel, creates the pages and links the TabLayout to the
 * ViewPager. It then reselects the tab whose title was saved in Prefs, and onTabSelected keeps
 * that saved title up to date once tabsReady is set.
 */
package com.sytenia.iconelf.ui.fragment;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import analytics.Analytics;
import app.net.request.IconCategoryRequest;
import app.api.bean.SortItem;
import app.net.core.ApiResponse;
import app.support.common.ChannelChecker;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.io.Prefs;
import app.support.common.tab.TabStyler;
import com.google.gson.reflect.TypeToken;
import e.m.c.c_2;
import e.m.c.n.h_2;

import java.util.List;

import okhttp3.Call;

public final class IconPackTabFragment extends AppFragment<AppActivity> implements TabLayout.OnTabSelectedListener {

    public FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * False until populateTabs has finished linking the tabs; while false, onTabSelected logs but
     * does not persist the title, so selections made during setup do not overwrite the saved
     * choice.
     */
    private boolean tabsReady;
    private final MMKV mmkv = MMKV.mmkvWithID("multiple_resource_sort");

    /**
     * Lets outside code push category JSON through the same parsing path that loadData uses.
     */
    public static void applyTabs(IconPackTabFragment fragment, String json) {
        fragment.parseTabs(json);
    }

    public static MMKV getMmkv(IconPackTabFragment fragment) {
        return fragment.mmkv;
    }

    public static IconPackTabFragment newInstance() {
        return new IconPackTabFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon_pack_tab;
    }

    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_home_pager);
    }

    @Override
    public void loadData() {
        ((h_2) c_2.h(this)
                .a(new IconCategoryRequest()))
                .l(new e.m.c.l.a_2<ApiResponse<String>>(this) {
                    @Override
                    public void B0(Call call) {
                        super.B0(call);
                    }

                    @Override
                    public void g0(ApiResponse<String> response) {
                        String json = ResponseUtils.decode(response.getData());
                        parseTabs(json);
                        // Parsing runs before caching; the saved copy is the decoded string, ready
                        // to be parsed again by the fallback path.
                        mmkv.encode("iconPack", json);
                    }

                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        // With nothing cached, the default "[]" parses to an empty list and
                        // populateTabs returns without building any tabs.
                        String cachedJson = mmkv.getString("iconPack", "[]");
                        parseTabs(cachedJson);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the pager adapter, the TabLayout link and this listener from the views.
        viewPager.setAdapter(null);
        c_2.b(this);
        tabLayout.setupWithViewPager(null);
        tabLayout.removeOnTabSelectedListener(this);
    }

    private void parseTabs(String data) {
        List<SortItem> sortItems = new Gson().fromJson(data, new TypeToken<List<SortItem>>() {
        }.getType());
        populateTabs(sortItems);
    }

    private void populateTabs(List<SortItem> sortItems) {
        // Skips an empty list and a fragment that is no longer attached, because
        // getChildFragmentManager and the views used below need an attached fragment.
        if (CollectionUtils.isEmptyList(sortItems) || !isAdded()) {
            return;
        }

        Context context = getContext();

        // Channel C keeps only categories whose name contains at least one of the listed keywords;
        // the loop runs backwards so that removals do not skip items.
        if (ChannelChecker.isChannelCodeC(context)) {
            for (int i = sortItems.size() - 1; i >= 0; i--) {
                SortItem item = sortItems.get(i);

                String itemName = item.getName();

                if (!itemName.contains("热门") &&
                        !itemName.contains("明星") &&
                        !itemName.contains("画师专栏") &&
                        !itemName.contains("主题") &&
                        !itemName.contains("系统") &&
                        !itemName.contains("偶像团体") &&
                        !itemName.contains("韩流") &&
                        !itemName.contains("卡通博主") &&
                        !itemName.contains("综艺节目")) {
                    sortItems.remove(item);
                }
            }
        }

        // Channel X drops every category whose name exactly equals the listed one.
        if (ChannelChecker.isChannelCodeX(context)) {
            for (int i = sortItems.size() - 1; i >= 0; i--) {
                SortItem item = sortItems.get(i);
                String name = item.getName();
                if (name.equals("游戏")) {
                    sortItems.remove(i);
                }
            }
        }

        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        int size = sortItems.size();
        // A single page needs no tab strip, so it is hidden; with more pages the tabs scroll
        // horizontally.
        if (size <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // The saved title, which defaults to the first category's name, is handed to every page as
        // lastPageTitle.
        String defaultTitle = size > 0 ? sortItems.get(0).getName() : "";
        String lastPageTitle = Prefs.getString(context, "official_icon_pack_selected", defaultTitle);

        SortItem item;
        FragmentPagerAdapter<AppFragment<?>> adapter;
        IconPackFragment tabFragment = null;
        for (int i = 0; i < sortItems.size(); i++) {
            item = sortItems.get(i);
            // Each page receives its index as sortPosition, so only the first page runs the
            // default-pack selection in IconPackFragment.
            tabFragment = IconPackFragment.newInstance(item.getSortId(), item.getName(), i, lastPageTitle);
            adapter = pagerAdapter;
            adapter.addFragment(tabFragment, item.getName());
        }

        // The listener is added before setupWithViewPager, so tabs selected during that setup
        // already reach onTabSelected while tabsReady is still false on the first build.
        tabLayout.addOnTabSelectedListener(this);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        selectSavedTab(tabLayout);
    }

    private void selectSavedTab(TabLayout tabLayout) {
        // Set before the lookup, so the tab.select below and every later choice by the user are
        // written back to Prefs.
        tabsReady = true;
        if (pagerAdapter == null) {
            return;
        }
        String selectedTitle = Prefs.getString(getContext(), "official_icon_pack_selected", "");
        int tabCount = pagerAdapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence pageTitle = pagerAdapter.getPageTitle(i);
            // Titles are compared exactly; if no page matches the stored title, the pager stays on
            // its current page.
            if (StringUtils.isEmpty(pageTitle) || !selectedTitle.contentEquals((String) pageTitle)) {
                continue;
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                return;
            }
            tab.select();
            return;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Context context = getContext();
        // The selected tab gets a styled custom view in pink at size 14; onTabUnselected removes
        // that view to restore the default look.
        TabStyler.styleTab(context, tab, getResources().getColor(R.color.colorPink), 14, false);
        if (tabsReady) {
            Prefs.putString(context, "official_icon_pack_selected", String.valueOf(tab.getText()));
        }
        // Analytics are logged for every selection, including those made before tabsReady is set.
        Analytics.logEventWithLabel(context, "official_icon_pack_selected", String.valueOf(tab.getText()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }
}
