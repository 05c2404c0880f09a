/*
 * Hosts a tabbed pager of icon packs: an optional recommended-apps tab, followed by one tab per
 * icon pack found by IconPackLoader. loadData rebuilds the pager adapter and starts the scan.
 * onPacksLoaded then adds the pack tabs, connects the TabLayout to the ViewPager and restores the
 * last chosen tab from Prefs. The tab title is saved under tp_icon_pack_selected when a tab is
 * selected after setup. selectTabForPackage lets the child apps list jump to a pack's tab by
 * package name.
 */
package com.sytenia.iconelf.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.obtenia.widget.layout.StatusLayout;
import com.google.android.material.tabs.TabLayout;

import app.ui.page.StatusLayoutHelper;
import analytics.Analytics;
import ui.items.IconPackItem;
import iconpack.IconPackLoader;
import app.io.Prefs;
import app.support.common.ChannelChecker;
import app.support.common.StringUtils;
import app.support.common.tab.TabStyler;

import java.util.ArrayList;
import java.util.List;

public final class TpIconPackTabFragment extends AppFragment<AppActivity> implements
        TabLayout.OnTabSelectedListener,
        StatusLayoutHelper
{
    private StatusLayout statusLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private final IconPackLoader loader;
    private final List<IconPackItem> iconPacks;
    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    /**
     * Stays false until the first selectDefaultTab. Selections made while setupWithViewPager fills
     * the tabs are therefore styled and logged but not saved over the stored preference.
     */
    private boolean tabsReady;

    public static TpIconPackTabFragment newInstance() {
        return new TpIconPackTabFragment();
    }

    {
        loader = new IconPackLoader();
        iconPacks = new ArrayList<>();
    }

    /**
     * The saved title is compared with each page title and the first equal one is selected. When
     * none matches, the pager keeps its current tab.
     */
    private void selectDefaultTab(TabLayout tabs) {
        tabsReady = true;
        if (pagerAdapter == null) return;
        Context ctx = getContext();
        String key = "tp_icon_pack_selected";
        String defValue = getString(R.string.icon_library_tp_apps_recommend);
        String tab = Prefs.getString(ctx, key, defValue);
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            CharSequence title = pagerAdapter.getPageTitle(i);
            if (StringUtils.isEmpty(title)) continue;
            if (tab.contentEquals((String) title)) {
                TabLayout.Tab tabItem = tabs.getTabAt(i);
                if (tabItem == null) return;
                tabItem.select();
                return;
            }
        }
    }

    /**
     * Strips a trailing pack suffix, compared case-insensitively, to make a short tab title. Each
     * matching suffix overwrites tp from the full name, so the last match in the array wins: Foo
     * Icon Pack becomes Foo, and Foo图标 becomes Foo. A name that is only a suffix leaves empty text
     * and falls back to the nameless string.
     */
    private String trimPackName(Context ctx, String name) {
        String tp = name;
        String[] suffix = {"iconpack", "icon pack", "图标包", "图标"};
        String low = name.toLowerCase();
        for (String v : suffix) {
            if (low.endsWith(v)) {
                tp = name.substring(0, name.length() - v.length());
            }
        }
        if (TextUtils.isEmpty(tp)) {
            return ctx.getText(R.string.icon_pack_nameless).toString();
        }
        return tp.trim();
    }

    /**
     * 图标包搜索结果
     */
    private void onPacksLoaded(ArrayList<IconPackItem> data) {
        // iconPacks is replaced rather than appended, so selectTabForPackage sees only the latest
        // scan.
        iconPacks.clear();
        iconPacks.addAll(data);
        String key = "tp_icon_pack_selected";
        String defValue = getString(R.string.icon_library_tp_apps_recommend);
        String tabTitle = Prefs.getString(getContext(), key, defValue);
        // 将搜索到的图标包添加到结果列表
        for (IconPackItem info : data) {
            String title = info.getIconPackName();
            String pkg = info.getIconPackPkgName();
            // The short title labels the tab. The child fragment also gets the full name, the
            // package and the saved tab title.
            String shortTitle = trimPackName(requireContext(), title);
            pagerAdapter.addFragment(
                TPIconPackFragment.newInstance(title, pkg, shortTitle, tabTitle),
                shortTitle
            );
        }
        int count = pagerAdapter.getCount();
        // With no recommended tab and no packs, the tab strip is hidden and a hint is shown
        // instead of an empty pager.
        if (count == 0) {
            tabLayout.setVisibility(View.GONE);
            showHint(R.string.third_party_icon_pack_empty_prompt, -1);
            return;
        }
        // A single tab gets no tab strip. With more tabs, scrollable mode keeps long lists of pack
        // names reachable.
        if (count <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
        else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // The listener is added before setupWithViewPager, so the initially selected tab is styled
        // as well.
        tabLayout.addOnTabSelectedListener(this);
        try {
            viewPager.setAdapter(pagerAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout.setupWithViewPager(viewPager);
        selectDefaultTab(tabLayout);
        hideStatus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon_tp;
    }

    /**
     * Page titles are short titles from trimPackName. Besides an exact match, a tab is taken when
     * the full pack name contains its title, so Foo Icon Pack matches the tab Foo. A pkg not among
     * the loaded packs changes nothing.
     */
    public void selectTabForPackage(String pkg) {
        if (pagerAdapter == null || tabLayout == null) return;
        if (StringUtils.isEmpty(pkg)) return;
        for (IconPackItem info : iconPacks) {
            if (!info.getIconPackPkgName().equals(pkg)) continue;
            String title = info.getIconPackName();
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                CharSequence item = pagerAdapter.getPageTitle(i);
                if (StringUtils.isEmpty(item)) continue;
                if (title.contentEquals((String) item) || title.contains((String) item)) {
                    TabLayout.Tab ti = tabLayout.getTabAt(i);
                    if (ti == null) return;
                    ti.select();
                    break;
                };
            }
        }
    }

    @Override
    public void loadData() {
        // Each call starts from a fresh adapter, so a reload triggered from the apps tab rebuilds
        // every tab. The recommended tab is added first, and only when ChannelChecker reports no
        // flag set.
        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        Context ctx = getContext();
        if (!ChannelChecker.isAnyFlagSet(ctx)) {
            pagerAdapter.addFragment(TpIconPackAppsFragment.newInstance(), getString(R.string.icon_library_tp_apps_recommend));
        }
        // onPacksLoaded receives the scan results and appends pack tabs after the optional
        // recommended tab.
        loader.loadIconPacks(ctx, this::onPacksLoaded);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void findViews() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_home_pager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.setAdapter(null);
        tabLayout.setupWithViewPager(null);
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Context ctx = getContext();
        // Every selection restyles the tab and is logged. The title is persisted only once
        // tabsReady is set.
        TabStyler.styleTab(ctx, tab, getResources().getColor(R.color.colorPink), 14, false);
        if (tabsReady) {
            String key = "tp_icon_pack_selected";
            Prefs.putString(ctx, key, String.valueOf(tab.getText()));
        }
        Analytics.logEventWithLabel(ctx, "tp_icon_pack_selected", String.valueOf(tab.getText()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
