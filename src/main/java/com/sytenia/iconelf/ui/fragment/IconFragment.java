/*
 * Home screen: a collapsing header with a search bar, share button and shortcut icons (album
 * picker, text-icon maker, recent icons) above a tab strip and pager of icon libraries. initViews
 * builds the pager with the official-library tab, adds the installed-apps tab and search only when
 * the channel check does not hide search, links the tabs to the pager, then restores the last
 * chosen tab. onTabSelected styles the tab and, once restoring has started, saves its title;
 * onCollapseStateChanged recolors the header and status bar. The album and share actions call back
 * into this fragment through PermissionDialogListener and ShareResultListener.
 */
package com.sytenia.iconelf.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.sytenia.iconelf.ui.activity.DiyTextIconActivity;
import com.sytenia.iconelf.ui.activity.ImageSelectActivity;
import com.sytenia.iconelf.ui.activity.SearchResActivity;
import com.sytenia.iconelf.ui.activity.UsageRecordActivity;
import com.sytenia.iconelf.widget.XCollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import analytics.Analytics;
import app.annotation.SingleClick;
import app.config2.AppConfig;
import app.ui.select.ProtocolDialog;
import com.kit.app.ui.dialog.ShareDialog;
import app.support.common.ChannelChecker;
import app.support.common.StringUtils;
import app.io.Prefs;
import app.support.common.tab.TabStyler;
import e.m.d.i_2;

import java.util.List;

/**
 *    Desc  : 首页界面
 */
public final class IconFragment extends TitleBarFragment<AppActivity> implements
        XCollapsingToolbarLayout.OffsetChangedListener, TabLayout.OnTabSelectedListener {

    public static IconFragment newInstance() {
        return new IconFragment();
    }
    private XCollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private TextView searchText;
    private AppCompatImageView shareButton;
    private View iconLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    /**
     * Stays false until selectSavedTab runs, so tab selections fired while the tabs are first
     * built do not overwrite the saved choice.
     */
    private boolean tabSaveEnabled;
    /**
     * Set from ChannelChecker.isChannelCodeC; it hides search, the shortcut icon row and the
     * installed-apps tab, and is read again on every expand.
     */
    private boolean isSearchHidden;

    @Override
    public int getLayoutId() {
        return R.layout.icon_fragment;
    }
    @Override
    public boolean isStatusBarEnabled() {
        // Enabled only while the header is collapsed; this reads collapsingToolbar, so it depends
        // on initViews having assigned it.
        return collapsingToolbar.isCollapsed();
    }
    @Override
    public boolean isTitleBarEnabled() {
        return !super.isTitleBarEnabled();
    }
    @Override
    public void initViews() {
        final Context context = getContext();
        collapsingToolbar = findViewById(R.id.ctl_home_bar);
        toolbar = findViewById(R.id.tb_create_icon_title);
        searchText = findViewById(R.id.tv_search_icon);
        shareButton = findViewById(R.id.iv_home_share);
        // The share button is shown only when AppConfig enables it.
        if (AppConfig.isEnabled()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        iconLayout = findViewById(R.id.ll_icon);
        setOnClickListener(R.id.iv_home_share, R.id.iv_choose_icon_from_album, R.id.iv_diy_text_icon, R.id.iv_recently_used_icons);
        tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_home_pager);
        tabLayout.addOnTabSelectedListener(this);
        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        pagerAdapter.addFragment(IconPackTabFragment.newInstance(), getString(R.string.icon_library_officially_provided));
        // When search is hidden the pager keeps just the official tab and the search text gets no
        // click listener.
        isSearchHidden = ChannelChecker.isChannelCodeC(context);
        if (isSearchHidden) {
            searchText.setVisibility(View.INVISIBLE);
            iconLayout.setVisibility(View.GONE);
        } else {
            setOnClickListener(R.id.tv_search_icon);
            pagerAdapter.addFragment(AppListFragment.createInstance(), getString(R.string.icon_library_installed_apps));
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, because it looks tabs up by the pager's page index.
        selectSavedTab(tabLayout);
        // Lets ImmersionBar pad the toolbar for the status bar height.
        com.gyf.immersionbar.ImmersionBar.setTitleBar(getAttachActivity(), toolbar);
        collapsingToolbar.setOffsetChangedListener(this);
    }
    @Override
    public void initData() {
    }
    @Override
    @SingleClick
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_icon:
                startActivity(new Intent(getAttachActivity(), SearchResActivity.class).putExtra("type_search", 0));
                break;
            case R.id.iv_home_share:
                // The result comes back through ShareResultListener; the share_app event is logged
                // when the dialog opens, not when sharing succeeds.
                new ShareDialog.ShareBuilder(getActivity())
                        .setTitle(getString( R.string.app_name))
                        .setDescription(getString( R.string.share_app_desc))
                        .setLogo(R.drawable.ic_launcher_playstore_icon_elf)
                        .setUrl(AppConfig.getStoreUrl())
                        .setListener(new ShareResultListener(this)).show();
                Analytics.logEvent(getContext(), "event_id_share_app");
                break;
            case R.id.iv_choose_icon_from_album:
                // If this check returns true the picker opens at once; otherwise a dialog explains
                // the request and its confirm button opens the picker through
                // PermissionDialogListener. The album event is logged on both paths.
                if (i_2.e(getAttachActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    openImageSelector();
                } else {
                    new ProtocolDialog.ProtocolDialogBuilder(getActivity())
                            .setTitle( R.string.permission_request)
                            .setMessage(R.string.str_access_local_file_permission)
                            .setConfirm(getString(R.string.permission_auth))
                            .setCancel(R.string.common_cancel).setAutoDismiss(true)
                            .setListener(new PermissionDialogListener(this)).show();
                }
                Analytics.logEvent(getContext(), "event_id_go_album_ui");
                break;
            case R.id.iv_diy_text_icon:
                startActivity(new Intent(getAttachActivity(), DiyTextIconActivity.class));
                Analytics.logEvent(getContext(), "event_id_go_diy_text_ui");
                break;
            case R.id.iv_recently_used_icons:
                startActivity(new Intent(getAttachActivity(), UsageRecordActivity.class));
                Analytics.logEvent(getContext(), "event_id_go_usage_record_ui");
                break;
        }
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Clears any custom view on the tab as it loses selection.
        tab.setCustomView(null);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter, the tab link and this listener so the pager and tab strip no
        // longer reference the adapter or this fragment.
        viewPager.setAdapter(null);
        tabLayout.setupWithViewPager(null);
        tabLayout.removeOnTabSelectedListener(this);
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabStyler.styleTab(getContext(), tab, getResources().getColor(R.color.colorAccent), 16, true);
        // Saved by the tab's visible title, not its index, since selectSavedTab matches on titles.
        if (tabSaveEnabled) {
            Prefs.putString(getContext(), "icon_pack_selected", String.valueOf(tab.getText()));
        }
        // The analytics label is logged for every selection, including those made before saving is
        // enabled.
        Analytics.logEventWithLabel(getContext(), "icon_pack_selected", String.valueOf(tab.getText()));
    }
    @SuppressLint({"RestrictedApi", "UseCompatTextViewDrawableApis"})
    @Override
    public void onCollapseStateChanged(XCollapsingToolbarLayout layout, boolean isCollapsed) {
        // Collapsed: white rounded search background, black60 text and icon tints and dark
        // status-bar text so they read on a light bar; the icon row is hidden.
        if (isCollapsed) {
            toolbar.setBackgroundColor(getColor(R.color.transparent));
            searchText.setBackgroundResource(R.drawable.white_all_rounder_solid_bg);
            iconLayout.setVisibility(View.GONE);
            // Compound drawable tints need API 23 (M); older devices keep the default icon color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                searchText.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(R.color.black60)));
            }
            searchText.setTextColor(ContextCompat.getColor(getAttachActivity(), R.color.black60));
            shareButton.setSupportImageTintList(ColorStateList.valueOf(getColor(R.color.black60)));
            getStatusBarConfig().statusBarDarkFont(true).init();
        } else {
            toolbar.setBackgroundColor(getColor(R.color.transparent));
            searchText.setBackgroundResource(R.drawable.home_search_bar_transparent_bg);
            // Expanded: the icon row comes back only when search is not hidden for this channel.
            if (isSearchHidden) {
                iconLayout.setVisibility(View.GONE);
            } else {
                iconLayout.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                searchText.setCompoundDrawableTintList(ColorStateList.valueOf(getColor(R.color.white)));
            }
            searchText.setTextColor(ContextCompat.getColor(getAttachActivity(), R.color.white));
            shareButton.setSupportImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            getStatusBarConfig().statusBarDarkFont(false).init();
        }
    }
    /**
     * 恢复上次选中的tab，并开启保存
     */
    private void selectSavedTab(TabLayout tabLayout) {
        // Set before any early return so later selections are saved even if no tab is restored.
        tabSaveEnabled = true;
        if (pagerAdapter == null) return;
        // Falls back to the official tab's title, so with nothing saved the loop selects tab 0.
        String iconPack = Prefs.getString(getContext(), "icon_pack_selected", getString( R.string.icon_library_officially_provided));
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CharSequence charSequence = pagerAdapter.getPageTitle(i);
            if (StringUtils.isEmpty(charSequence)) continue;
            // Example: a saved installed-apps title selects tab 1; if search is hidden that tab
            // does not exist, nothing matches and the first tab stays selected.
            if (iconPack.contentEquals((String) charSequence)) {
                TabLayout.Tab tabItem = tabLayout.getTabAt(i);
                if (tabItem == null) return;
                tabItem.select();
                break;
            }
        }
    }
    /**
     * 打开图片选择器
     */
    void openImageSelector() {
        // Opens the single-image picker; the chosen paths are only echoed in a toast, and
        // cancelling shows a cancelled toast.
        ImageSelectActivity.startSingle(getAttachActivity(), new ImageSelectActivity.OnPhotoSelectListener() {
            @Override
            public void onPathsSelected(List<String> data) {
                toast(getString(R.string.the_choice_is) + data.toString());
            }

            @Override
            public void onCancel() {
                IconFragment.this.toast(R.string.cancelled);
            }
        });
    }
}
