/*
 * Shows one wallpaper from a WallpaperBean passed in the intent and sets it when the button is
 * pressed. Paid items that are still locked are blocked, and the choice between setting an image
 * or a video comes from the type and the URL suffix.
 */
package com.sytenia.wallpaper.ui.activity;

import android.view.View;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.WallpaperBean;

import analytics.Analytics;

public final class WallpaperSetterActivity extends WallpaperSetterBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper_setter;
    }

    @Override
    public void initView() {
        // 壁纸控件
        wallpaperImage = findViewById(R.id.iv_wallpaper);
        videoView = findViewById(R.id.jz_video);
        // 设置壁纸按钮
        submitButton = findViewById(R.id.btn_wallpaper_setter);
        setOnClickListener(R.id.btn_wallpaper_setter);

        getStatusBarConfig().statusBarDarkFont(false).init();
    }

    @Override
    public void initData() {
        super.initData();

        // Without the bean there is nothing to show, so the screen reports an error and closes.
        WallpaperBean info = getIntent().getParcelableExtra(WALLPAPER_INFO_KEY);
        if (info == null) {
            toast(R.string.page_parameter_error);
            finish();
            return;
        }

        String wallpaperName = info.getName();
        setTitle(wallpaperName);

        // The base class reads the remaining extras here, including the type, id and pay flag that
        // onClick relies on.
        loadWallpaper(info.getWpUrl(), wallpaperName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_wallpaper_setter) {
            if (isLocked()) {
                // isLocked has already shown the unlock dialog, so the button is reset to allow
                // pressing it again after unlocking.
                submitButton.reset();
                return;
            }
            if (wallpaperType == TYPE_STATIC) {
                setImageWallpaper();
                Analytics.logEventWithLabel(getContext(), "event_id_static_wp_setter", wallpaperUrl);
            } else if (wallpaperType == TYPE_DYNAMIC) {
                // A dynamic URL such as "x.gif" or "x.webp" is set as an image wallpaper; any
                // other suffix goes through the live video wallpaper flow.
                if (wallpaperUrl.endsWith("webp") ||
                        wallpaperUrl.endsWith("gif")) {
                    setImageWallpaper();
                } else {
                    setVideoWallpaper();
                }
                Analytics.logEventWithLabel(getContext(), "event_id_dynamic_wp_setter", wallpaperUrl);
            }
        }
    }
}
