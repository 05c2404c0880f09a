/*
 * Fragment base with its own title bar, found in the fragment's view, and its own lazily built
 * ImmersionBar config. The config is applied only when a subclass returns true from
 * isTitleBarEnabled, both when the view is created and on each resume. Status-bar text darkness
 * follows the host activity's isStatusBarEnabled.
 */
package com.sytenia.iconelf.app;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.bar.TitleBar;

import app.ui.page.TitleBarHelper;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 带标题栏的 Fragment 基类
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> implements TitleBarHelper {

    // 标题栏
    private TitleBar titleBar;
    // 沉浸式状态栏
    private ImmersionBar statusBarConfig;

    @NonNull
    public ImmersionBar createStatusBarConfig() {
        // 小米、红米手机单独指定颜色
        if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("redmi")) {
            return ImmersionBar.with(this)
                    .statusBarDarkFont(isStatusBarEnabled())
                    .navigationBarColor(android.R.color.white)
                    .autoDarkModeEnable(true, 0.2f);
        } else {
            // Unlike the activity version, this branch for all other brands sets no dark
            // navigation icons.
            return ImmersionBar.with(this)
                    .statusBarDarkFont(isStatusBarEnabled())
                    .transparentStatusBar()
                    .autoDarkModeEnable(true, 0.2f);
        }
    }

    @NonNull
    public ImmersionBar getStatusBarConfig() {
        if (statusBarConfig == null) {
            statusBarConfig = createStatusBarConfig();
        }
        return statusBarConfig;
    }

    public boolean isStatusBarEnabled() {
        // 使用当前Activity的StatusBar配置
        return ((AppActivity) getAttachActivity()).isStatusBarEnabled();
    }

    public boolean isTitleBarEnabled() {
        // Off by default, so no status-bar setup runs unless a subclass turns it on.
        return false;
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        // Unlike the activity version, the lookup repeats while isLoaded() is false, so a bar
        // cached before loading finished is looked up again.
        if (titleBar == null || !isLoaded()) {
            titleBar = findTitleBar((ViewGroup) getView());
        }
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume, not only when the view is created.
        if (isTitleBarEnabled()) {
            // 状态栏沉浸
            getStatusBarConfig().init();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isTitleBarEnabled() && getTitleBar() != null) {
            ImmersionBar.setTitleBar(this, getTitleBar());
        }
        if (getTitleBar() != null) {
            getTitleBar().F(this);
        }
        if (isTitleBarEnabled()) {
            // 状态栏沉浸
            getStatusBarConfig().init();
        }
    }

}
