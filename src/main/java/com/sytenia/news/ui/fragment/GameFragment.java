/*
 * Hosts the game news section: a tab strip over a ViewPager of GameCommonNewsFragment pages for
 * hot, video, two labelled video searches and recommended news. The last selected tab title is
 * saved in Prefs and restored when the view is built, with tabsReady keeping the selection made
 * during setup from overwriting that saved value.
 */
package com.sytenia.news.ui.fragment;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.google.android.material.tabs.TabLayout;

import app.support.common.StringUtils;
import app.io.Prefs;
import app.support.common.tab.TabStyler;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 游戏(新闻)
 */
public final class GameFragment extends TitleBarFragment<AppActivity>
        implements TabLayout.OnTabSelectedListener {

    public static GameFragment newInstance() {
        return new GameFragment();
    }
    
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

    private boolean tabsReady;

    @Override
    public boolean isTitleBarEnabled() {
        // Returns the opposite of the base class setting.
        return !super.isTitleBarEnabled();
    }

    @Override
    public void initData() {
        setTitle(R.string.home_nav_game_news);
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_home_pager);

        tabLayout.addOnTabSelectedListener(this);

        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());

        // 热点、视频、新闻（游戏名）、推荐
        pagerAdapter.addFragment(GameCommonNewsFragment.newInstance(
                GameCommonNewsFragment.TYPE_HOT, ""), getString(R.string.news_hot)
        );
        // 搜索类型-视频
        pagerAdapter.addFragment(GameCommonNewsFragment.newInstance(
                GameCommonNewsFragment.TYPE_VIDEO, ""), getString(R.string.news_videos)
        );
        // Each label is both the video search key and the tab title, so the saved-tab lookup
        // matches on these labels too.
        List<String> labels = new ArrayList<String>() {{
            add(getString(R.string.news_lol));
            add(getString(R.string.news_crazy_team));
        }};
        for(String lable : labels){
            // 搜索类型-视频&游戏名称
            pagerAdapter.addFragment(GameCommonNewsFragment.newInstance(
                    GameCommonNewsFragment.TYPE_VIDEO, lable), lable);
        }
        pagerAdapter.addFragment(GameCommonNewsFragment.newInstance(
                GameCommonNewsFragment.TYPE_RECOMMEND, ""), getString(R.string.news_recommend)
        );

        // Five pages are added, so the count exceeds 4 and the tabs scroll; 2 to 4 pages would be
        // fixed, and 1 or fewer hides the strip.
        final int pageCount = pagerAdapter.getCount();
        if (pageCount <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else if (pageCount > 4) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // setupWithViewPager selects the current tab and calls onTabSelected; with tabsReady false
        // that selection is not saved, so the stored choice survives until selectSavedTab reads
        // it.
        tabsReady = false;
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        selectSavedTab(tabLayout);
    }

    /**
     *    desc   : 选择保存了的子Tab选项
     */
    private void selectSavedTab(TabLayout tabLayout) {
        // Set before selecting so the restored tab is saved again and later user choices are
        // stored.
        tabsReady = true;

        if (pagerAdapter == null) {
            return;
        }

        final Context context = getContext();
        final String defaultValue = getString(R.string.news_hot);
        // Falls back to the hot tab's title, which belongs to the first page.
        final String savedTabName = Prefs.getString(context, "game_news_type_selected", defaultValue);

        // Matching is by title text, so if the saved title matches no page (for example after
        // titles change with the language) the first tab stays selected.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final CharSequence pageTitle = pagerAdapter.getPageTitle(i);

            if (StringUtils.isEmpty(pageTitle)) {
                continue;
            }

            if (!savedTabName.contentEquals((String) pageTitle)) {
                continue;
            }

            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);

            if (tabAt == null) {
                return;
            }

            tabAt.select();
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching the adapter and listener stops tab callbacks reaching this destroyed fragment.
        viewPager.setAdapter(null);
        tabLayout.setupWithViewPager(null);
        tabLayout.removeOnTabSelectedListener(this);
    }

    // Tab选择方法
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabStyler.styleTab(getContext(), tab,
                getResources().getColor(com.sytenia.iconelf.R.color.colorAccent), 16, true);
        // The analytics event below is logged for every selection, including the one during setup;
        // only the saving depends on tabsReady.
        if (tabsReady) {
            Prefs.putString(getContext(), "game_news_type_selected",String.valueOf(tab.getText()));
        }
        Analytics.logEventWithLabel(getContext(),"game_news_type_selected", String.valueOf(tab.getText()));
    }

    // Tab反选方法
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Setting the custom view to null returns the deselected tab to TabLayout's default view.
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game;
    }
}
