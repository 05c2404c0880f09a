/*
 * Sets a theme: it shows the theme preview and wallpaper from the sub-category in the intent, then
 * on the button press sets the wallpaper and creates the theme's icons. Fields such as
 * wallpaperImage, videoView, submitButton, wallpaperType and wallpaperUrl belong to
 * WallpaperSetterBaseActivity. initView must fill the view fields before initData uses
 * submitButton and themePreview.
 */
package com.sytenia.wallpaper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.IconListBean;
import com.sytenia.iconelf.http.response.SubCateListBean;

import com.sytenia.iconelf.http.glide.GlideApp;
import analytics.Analytics;
import lib.base.util.net.NetworkUtils;
import app.support.common.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public final class ThemeActivity extends WallpaperSetterBaseActivity {
    private final List<IconListBean> themeIcons = new ArrayList<>();
    private String themeTitle;
    private ImageView themePreview;

    @Override
    public void initView() {
        // Assigns the inherited view fields from this layout, so the inherited setter methods act
        // on them.
        wallpaperImage = findViewById(R.id.iv_wallpaper);
        themePreview = findViewById(R.id.iv_theme_pre);
        videoView = findViewById(R.id.jz_video);
        submitButton = findViewById(R.id.btn_wallpaper_setter);
        setOnClickListener(R.id.btn_wallpaper_setter);
    }

    @Override
    public void initData() {
        super.initData();
        Context context = getContext();
        Intent intent = getIntent();
        SubCateListBean sub = intent.getParcelableExtra("wallpaper_info");
        ArrayList<IconListBean> iconList = intent.getParcelableArrayListExtra("theme_icons_info");
        // Both the sub-category and a non-empty icon list are required; otherwise the page toasts
        // a parameter error and finishes.
        if (sub != null && !CollectionUtils.isEmptyList(iconList)) {
            themeIcons.addAll(iconList);
            submitButton.setText(R.string.theme_set);
            themeTitle = sub.getName();
            setTitle(themeTitle);
            themePreview.setVisibility(View.VISIBLE);
            GlideApp.with(context).load(sub.getThemePreUrl()).into(themePreview);
            loadWallpaper(sub.getThemeWpUrl(), themeTitle);
        } else {
            toast(R.string.page_parameter_error);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wallpaper_setter:
                Context context = getContext();
                if (!NetworkUtils.isConnected(context)) {
                    toast(R.string.common_network_error);
                    submitButton.reset();
                    return;
                }
                // A locked theme only resets the button, the same as an offline tap.
                if (isLocked()) {
                    submitButton.reset();
                    return;
                }
                // 0: static wallpaper, 1: dynamic wallpaper
                if (wallpaperType == 0) {
                    setImageWallpaper();
                    createIcons(themeIcons);
                    Analytics.logEventWithLabel(getContext(), "event_id_static_theme_set", themeTitle);
                } else if (wallpaperType == 1) {
                    // A dynamic wallpaper whose URL ends in webp or gif is set as an image along
                    // with the icons; other dynamic URLs go through the video setter, and no icons
                    // are created here.
                    if (wallpaperUrl.endsWith("webp") || wallpaperUrl.endsWith("gif")) {
                        setImageWallpaper();
                        createIcons(themeIcons);
                    } else {
                        setVideoWallpaper();
                    }
                    Analytics.logEventWithLabel(getContext(), "event_id_dynamic_theme_set", themeTitle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper_setter;
    }
}
