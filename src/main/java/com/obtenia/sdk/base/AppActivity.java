/*
 * Base screen that inflates the layout given by getLayoutId, applies keyboard handling and a
 * transparent, edge-to-edge status bar, and offers shortcuts for finding views and setting click
 * handlers. initLayout is the entry point that ties the setup together. findViewByIdX caches
 * lookups in a SparseArray that onDestroy clears. Opening and closing screens add slide
 * animations.
 */
package com.obtenia.sdk.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.sytenia.base.BaseActivity;
import com.sytenia.iconelf.R;
import com.obtenia.sdk.tools.KeyboardUtils;
import com.obtenia.sdk.tools.StatusBarUtils;

/**
 * 基础 Activity
 */
public abstract class AppActivity extends BaseActivity  {

    /**
     * Keyed by view ID and valid only for the current content view, so it is emptied when the
     * activity is destroyed.
     */
    private final SparseArray<View> mCachedViews = new SparseArray<>();

    /**
     * On Lollipop and later, content is laid out behind the status and navigation bars and the
     * status bar is made transparent. The dark mode call runs on every version.
     */
    private void initStatusBar() {
        // 初始化沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 设置允许为系统栏写入颜色的标志。
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 状态栏设为透明。
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        StatusBarUtils.setStatusBarDarkMode(this);
    }

    /**
     * 为控件设置点击事件
     *
     * @param view     视图对象
     * @param listener 监听器
     */
    public void click(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * 为控件设置点击事件
     *
     * @param id       视图资源ID
     * @param listener 监听器
     */
    public void click(@IdRes int id, View.OnClickListener listener) {
        // Uses the cached lookup, so the ID must exist in the current layout, otherwise a
        // NullPointerException is thrown.
        findViewByIdX(id).setOnClickListener(listener);
    }

    /**
     * 获取父级控件中的子控件对象
     */
    public <T extends View> T findViewByIdFromParent(View parent, @IdRes int id) {
        return parent.findViewById(id);
    }

    /**
     * 获取当前界面中的子控件，结果会被缓存
     */
    public <T extends View> T findViewByIdX(@IdRes int id) {
        // A view that is not found is stored as null, which SparseArray.get cannot tell apart from
        // a missing key, so the lookup is tried again on the next call. The cast is unchecked, so
        // asking for the wrong view type fails where the result is used.
        View view = mCachedViews.get(id);
        if (view == null) {
            view = findViewById(id);
            mCachedViews.put(id, view);
        }
        return (T) view;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.obtenia_left_in_activity, R.anim.obtenia_left_out_activity);
    }

    @Override
    public void startActivityForResult(Intent intent,
                                       int requestCode,
                                       @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Activity.startActivity also goes through this method, so the slide animation applies to
        // plain starts as well.
        overridePendingTransition(R.anim.obtenia_right_in_activity, R.anim.obtenia_right_out_activity);
    }

    public View inflate(@LayoutRes int id) {
        return View.inflate(this, id, null);
    }

    public View inflate(@LayoutRes int id, ViewGroup root) {
        // Unlike the one-argument version, the root supplies the layout parameters without the
        // view being attached to it.
        return LayoutInflater.from(this).inflate(id, root, false);
    }

    @Override
    public void initLayout() {
        // A subclass that returns 0 or less skips inflation, status bar setup and keyboard setup
        // entirely.
        if (getLayoutId() > 0) {
            View view = View.inflate(this, getLayoutId(), null);
            setContentView(view);
            if (KeyboardUtils.isEnabled(this)) {
                KeyboardUtils.apply(view);
            }
            initStatusBar();
            // 初始化软键盘
            initSoftKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCachedViews.clear();
    }

}
