/*
 * Builds the wallpaper home screen: a collapsing header with a search bar, a share button and
 * three shortcut entries, above a tab strip bound to a pager holding a dynamic and a static
 * wallpaper page. initViews finds the views, fills the adapter, registers this fragment as tab and
 * collapse listener and then restores the last chosen tab from preferences. Each tab selection
 * restyles the tab, saves its title and sets the static searchType, which the search click later
 * passes to the search screen. Collapse changes swap the search bar's background and tints, and
 * the share and shortcut clicks show a dialog or toast and log analytics events.
 */
package com.sytenia.wallpaper.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;
import app.annotation.SingleClick;
import app.config2.AppConfig;
import com.kit.app.ui.dialog.ShareDialog;
import app.push.ShareHelper;
import app.push.SharePlatform;
import app.support.common.StringUtils;
import app.io.Prefs;

import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.sytenia.iconelf.ui.activity.SearchResActivity;
import com.sytenia.iconelf.widget.XCollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import app.support.common.display.DensityUtil;
import app.support.common.tab.TabStyler;
import com.gyf.immersionbar.ImmersionBar;

/**
 *  壁纸 Fragment
 */
public final class WallpaperFragment extends TitleBarFragment<AppActivity>
        implements XCollapsingToolbarLayout.OnOffsetChangedListener, TabLayout.OnTabSelectedListener {

    /**
     * Static and so shared by every instance; 1 means the dynamic tab, 2 any other tab, and it
     * starts at 1 before any tab is selected.
     */
    public static int searchType = 1;

    private XCollapsingToolbarLayout ctlHomeBar;
    private Toolbar tbCreateIconTitle;
    private TextView tvSearchWallpaper;
    private AppCompatImageView ivHomeShare;
    private TextView tvThemeSet;
    private TextView tvWallpaperTopic;
    private TextView tvWallpaperEffects;
    private TabLayout tlHomeTab;
    private ViewPager vpHomePager;

    /**
     * ViewPager 适配器
     */
    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    /**
     * Stays false until restoreSelectedTab runs, so selections made while the tabs are first set
     * up are not written to preferences.
     */
    private boolean selectionTrackingEnabled;


    public static WallpaperFragment newInstance() {
        return new WallpaperFragment();
    }

    @Override
    public boolean isTitleBarEnabled() {
        // Inverts the base setting rather than returning a constant, so this screen's title bar
        // state is always the opposite of the base class default.
        return !super.isTitleBarEnabled();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallpaper_fragment;
    }

    /**
     * 主题设置、壁纸专题、壁纸特效的文案的头部（顶部）的图标
     */
    @Override
    public void setupIcons() {
        setTopIcon(R.mipmap.ic_theme_set, tvThemeSet);
        setTopIcon(R.mipmap.ic_wallpaper_topic, tvWallpaperTopic);
        setTopIcon(R.mipmap.ic_wallpaper_effects, tvWallpaperEffects);
    }

    /**
     * 主题设置、壁纸专题、壁纸特效的文案的头部（顶部）的图标
     */
    private void setTopIcon(int drawableId, TextView textView) {
        // A missing drawable leaves the text view without a top icon instead of failing.
        final Drawable drawable = ContextCompat.getDrawable(requireContext(), drawableId);
        if (drawable == null) {
            return;
        }
        final int intrinsicWidth = drawable.getIntrinsicWidth();
        final int intrinsicHeight = drawable.getIntrinsicHeight();
        final int height = DensityUtil.dp2px(48.0F);
        // Scales the width to keep the drawable's aspect ratio at a fixed 48dp height; for
        // example, at 3x density the height is 144px, and a 96x64 drawable gives 144 * 96 / 64 =
        // 216px. Multiplying before dividing keeps integer truncation to the last step.
        int width = height * intrinsicWidth / intrinsicHeight;
        drawable.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void initViews() {
        getContext();

        ctlHomeBar = findViewById(R.id.ctl_home_bar);
        tbCreateIconTitle = findViewById(R.id.tb_create_icon_title);
        tvSearchWallpaper = findViewById(R.id.tv_search_wallpaper);
        ivHomeShare = findViewById(R.id.iv_home_share);
        // The share button is only shown when the app config enables it; otherwise it takes no
        // space in the header.
        if (AppConfig.isEnabled()) {
            ivHomeShare.setVisibility(View.VISIBLE);
        } else {
            ivHomeShare.setVisibility(View.GONE);
        }
        tvThemeSet = findViewById(R.id.tv_theme_set);
        tvWallpaperTopic = findViewById(R.id.tv_wallpaper_topic);
        tvWallpaperEffects = findViewById(R.id.tv_wallpaper_effects);
        // The share view gets a click listener even when hidden, but a GONE view receives no taps.
        setOnClickListener(R.id.tv_search_wallpaper, R.id.iv_home_share, R.id.tv_theme_set, R.id.tv_wallpaper_topic, R.id.tv_wallpaper_effects);
        tlHomeTab = findViewById(R.id.tl_home_tab);
        vpHomePager = findViewById(R.id.vp_home_pager);

        //创建 ViewPager 适配器
        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        // 动态壁纸
        pagerAdapter.addFragment(DynamicWallpaperTabFragment.newInstance(), getString(R.string.wallpaper_dynamic));
        // 静态壁纸
        pagerAdapter.addFragment(StaticWallpaperTabFragment.newInstance(0), getString(R.string.wallpaper_static));

        // The listener is added before setupWithViewPager, so it also receives the automatic
        // selection of the first tab; because selectionTrackingEnabled is still false then, that
        // selection does not overwrite the saved tab.
        tlHomeTab.addOnTabSelectedListener(this);
        vpHomePager.setAdapter(pagerAdapter);
        tlHomeTab.setupWithViewPager(vpHomePager);
        // Must come after setupWithViewPager, since it looks up tabs by adapter position and needs
        // the tabs created from the page titles.
        restoreSelectedTab(tlHomeTab);
        // 给这个 ToolBar 设置顶部内边距，才能和 TitleBar 进行对齐
        ImmersionBar.setTitleBar(getAttachActivity(), tbCreateIconTitle);
        //给自定义折叠布局 添加折叠监听
        ctlHomeBar.setOnOffsetChangedListener(this);

    }

    /**
     * 点击事件
     */
    @SingleClick
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_search_wallpaper:
                // Passes the type set by the latest tab selection, so searching from the static
                // tab opens the search screen with type 2.
                startActivity(new Intent(getAttachActivity(), SearchResActivity.class).putExtra("type_search", searchType));
                break;
            case R.id.iv_home_share:
                final ShareDialog.ShareBuilder shareBuilder = new ShareDialog.ShareBuilder(getActivity());
                shareBuilder
                        //分享标题
                        .setTitle(getString(com.sytenia.iconelf.R.string.app_name))
                        //分享描述
                        .setDescription(getString(R.string.share_app_desc))
                        //分享图标
                        .setIcon(R.drawable.ic_launcher_playstore_icon_elf)
                        //分享链接
                        .setUrl(AppConfig.getStoreUrl())
                        //分享回调
                        .setListener(new ShareHelper.ShareCallback() {
                            @Override
                            public void onCancel2(SharePlatform platform) {
                                toast(com.sytenia.iconelf.R.string.shared_cancel);
                            }

                            @Override
                            public void onError2(SharePlatform platform, Throwable throwable) {
                                toast(R.string.shared_error);
                            }

                            @Override
                            public void onResult2(SharePlatform platform) {
                                // Only a result from the QQ platform shows the success toast and
                                // logs the success event; results from other platforms do nothing
                                // here.
                                if (platform == SharePlatform.QQ) {
                                    toast(com.sytenia.iconelf.R.string.shared_success);
                                    Analytics.logEvent(getContext(), "event_id_share_app_success");
                                }
                            }
                        })
                        .show();
                // Logged as soon as the dialog is shown, whether or not the user goes on to share.
                Analytics.logEvent(getContext(), "event_id_share_app");
                break;
            case R.id.tv_theme_set:
                toast(R.string.stay_tuned);
                Analytics.logEvent(getContext(), "event_id_go_widget_ui");
                break;
            case R.id.tv_wallpaper_topic:
                toast(R.string.stay_tuned);
                Analytics.logEvent(requireContext(), "event_id_go_wallpaper_topic_ui");
                break;
            case R.id.tv_wallpaper_effects:
                toast(R.string.stay_tuned);
                Analytics.logEvent(getContext(), "event_id_go_wallpaper_effect_ui");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and the tab binding so the pager and tab strip stop referring to
        // this fragment's child pages.
        vpHomePager.setAdapter(null);
        tlHomeTab.setupWithViewPager(null);
        tlHomeTab.removeOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Styles the newly selected tab with the accent color at size 16; onTabUnselected undoes
        // this by removing the custom view.
        TabStyler.styleTab(getContext(), tab, getResources().getColor(com.sytenia.iconelf.R.color.colorAccent), 16, true);
        final String name = String.valueOf(tab.getText());
        // The title is saved under the same key that restoreSelectedTab reads, so the next visit
        // reopens this tab.
        if (selectionTrackingEnabled) {
            Prefs.putString(getContext(), "wallpaper_type_selected", name);
        }
        // Any non-empty title other than the dynamic tab's title counts as static; an empty title
        // leaves searchType unchanged.
        if (StringUtils.isNotEmpty(name)) {
            if (name.equals(getString(R.string.wallpaper_dynamic))) {
                searchType = 1;
            } else {
                searchType = 2;
            }
        }
        Analytics.logEventWithLabel(getContext(), "wallpaper_type_selected", name);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Clearing the custom view returns the tab to its default text rendering, dropping the
        // selected styling.
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 折叠状态变化回调
     *
     * @param collapsingToolbarLayout 自定义折叠布局
     * @param isCollapsed             是否已折叠
     */
    @Override
    @SuppressLint({"RestrictedApi", "UseCompatTextViewDrawableApis"})
    public void onToolbarCollapseChanged(XCollapsingToolbarLayout collapsingToolbarLayout, boolean isCollapsed) {
        // Both states keep the toolbar transparent, the share icon tinted black60 and dark status
        // bar text; only the search bar changes: a white rounded background with black60 text and
        // icon when collapsed, a transparent background with white text and icon when expanded.
        if (isCollapsed) {
            tbCreateIconTitle.setBackgroundColor(getColor(com.sytenia.iconelf.R.color.transparent));
            tvSearchWallpaper.setBackgroundResource(R.drawable.white_all_rounder_solid_bg);
            // Compound drawable tints need API 23, so on older devices only the text color
            // changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvSearchWallpaper.setCompoundDrawableTintList(
                        ColorStateList.valueOf(getColor(com.sytenia.iconelf.R.color.black60))
                );
            }
            tvSearchWallpaper.setTextColor(ContextCompat.getColor(getAttachActivity(), com.sytenia.iconelf.R.color.black60));
            ivHomeShare.setSupportImageTintList(ColorStateList.valueOf(getColor(com.sytenia.iconelf.R.color.black60)));
            getStatusBarConfig().statusBarDarkFont(true).init();
        } else {
            tbCreateIconTitle.setBackgroundColor(getColor(com.sytenia.iconelf.R.color.transparent));
            tvSearchWallpaper.setBackgroundResource(R.drawable.home_search_bar_transparent_bg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvSearchWallpaper.setCompoundDrawableTintList(
                        ColorStateList.valueOf(getColor(com.sytenia.iconelf.R.color.white))
                );
            }
            tvSearchWallpaper.setTextColor(ContextCompat.getColor(getAttachActivity(), com.sytenia.iconelf.R.color.white));
            ivHomeShare.setSupportImageTintList(ColorStateList.valueOf(getColor(com.sytenia.iconelf.R.color.black60)));
            getStatusBarConfig().statusBarDarkFont(true).init();
        }
    }

    /**
     * 恢复选中的 Tab
     */
    private void restoreSelectedTab(TabLayout tab) {
        // Enabled before the loop so that the select() below saves the restored title again
        // through onTabSelected.
        selectionTrackingEnabled = true;
        if (pagerAdapter == null) {
            return;
        }
        // With nothing saved yet, the default is the dynamic tab's title, so the first launch
        // stays on the first page.
        final String prevName = Prefs.getString(getContext(), "wallpaper_type_selected", getString(R.string.wallpaper_dynamic));
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final CharSequence name = pagerAdapter.getPageTitle(i);
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            // Matching is by page title, so a saved title that no longer equals any title (for
            // example after a language change) selects nothing and leaves the first tab selected.
            if (!prevName.contentEquals((String) name)) {
                continue;
            }
            final TabLayout.Tab tabAt = tab.getTabAt(i);
            if (tabAt == null) {
                return;
            }
            // Selecting an already selected tab only reaches the empty onTabReselected, so
            // restoring the first tab changes nothing.
            tabAt.select();
            break;
        }
    }


}
