/*
 * Base activity that gives every subclass the same screen setup. When the layout is set up it
 * attaches the title bar found in the content view and applies a lazily built ImmersionBar
 * status-bar config. On each resume and pause it reports the concrete class name to Analytics, and
 * it slides in and out with custom transitions. Loading dialogs are reference-counted: showLoading
 * and dismissDialog share loadingCount and the cached loadingDialog, and each dialog appears 300
 * ms after the request. Its R and B0 implementations drive that pair, while g0 and v0 only log.
 */
package com.sytenia.iconelf.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import analytics.Analytics;
import app.log.Logger;
import app.ui.page.TitleBarHelper;
import app.ui.page.ToastHelper;
import app.net.core.ApiResponse;
import app.core.main.ui.dialog.WaitDialog;
import app.push.AppInitializer;
import app.core.util.context.ContextHelper;

import com.sytenia.base.BaseActivity;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.hjq.bar.TitleBar;

import com.gyf.immersionbar.ImmersionBar;

import okhttp3.Call;

/**
 * Activity 基类
 */
public abstract class AppActivity extends BaseActivity
        implements ToastHelper, TitleBarHelper, e.m.c.l.c_2<Object> {

    public static final String TAG = AppActivity.class.getSimpleName();

    // Loading 对话框
    private BaseDialog loadingDialog;
    // 等待框数量
    private int loadingCount;
    // 标题栏
    private TitleBar titleBar;
    // 沉浸式状态栏
    private ImmersionBar statusBarConfig;

    public AppActivity getAppActivity() {
        return this;
    }

    public AppActivity getHostActivity() {
        return this;
    }

    public AppActivity getCurrentActivity() {
        return this;
    }

    /**
     * Picks one of two builds by Build.BRAND, compared case-insensitively. The two named brands
     * get a white navigation bar, and all others get a transparent status bar with dark navigation
     * icons. Both use dark status-bar text while isStatusBarEnabled returns true.
     */
    @NonNull
    public ImmersionBar createStatusBarConfig() {
        // 小米、红米手机单独指定颜色
        if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("redmi")) {
            return ImmersionBar.with(this)
                    .statusBarDarkFont(isStatusBarEnabled())
                    .navigationBarColor(android.R.color.white)
                    .autoDarkModeEnable(true, 0.2f);
        } else {
            return ImmersionBar.with(this)
                    .statusBarDarkFont(isStatusBarEnabled())
                    .transparentStatusBar()
                    .navigationBarDarkIcon(true)
                    .autoDarkModeEnable(true, 0.2f);
        }
    }

    @NonNull
    public ImmersionBar getStatusBarConfig() {
        // Built on first use and cached, so initLayout and any later caller share one ImmersionBar
        // instance.
        if (statusBarConfig == null) {
            statusBarConfig = createStatusBarConfig();
        }
        return statusBarConfig;
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        // A layout without a title bar skips both title-bar steps, but it still gets the
        // status-bar config when isTitleBarEnabled is true.
        if (getTitleBar() != null) {
            getTitleBar().F(this);
        }
        if (isTitleBarEnabled()) {
            getStatusBarConfig().init();
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.attach(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes one counting step down before the cached dialog reference is dropped with the
        // activity.
        if (isDialogShowing()) {
            dismissDialog();
        }
        loadingDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pageEnd here and pageBegin in onResume both use the concrete subclass's simple name, so
        // each visible stretch of a screen is reported as a begin/end pair under one key.
        Analytics.pageEnd(getApplicationContext(), getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.pageBegin(getApplicationContext(), getClass().getSimpleName());
    }

    @Override
    public void setTitle(@StringRes int id) {
        // Resolves the resource and goes through the CharSequence overload, so this overload
        // updates the title bar too.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().Q(title);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Activity.startActivity also ends up in startActivityForResult, so ordinary starts get
        // the right-slide transition as well.
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every resource and service lookup of this activity goes through the context that
        // ContextHelper.wrap returns.
        super.attachBaseContext(ContextHelper.wrap(newBase));
    }

    private void showDialog() {
        // Runs 300 ms after showLoading. Rechecking loadingCount here means a dismissDialog inside
        // that delay, which brings the count back to 0, stops the dialog from appearing at all.
        // The finishing/destroyed check keeps it off a dying window.
        if (loadingCount > 0 && !isFinishing() && !isDestroyed()) {
            if (loadingDialog == null) {
                // Built once and kept, and made non-cancelable so that only dismissDialog can
                // close it.
                loadingDialog = new WaitDialog.Builder(this)
                        // 禁止取消
                        .setCancelable(false)
                        .create();
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void showDialog(String message) {
        if (loadingCount > 0 && !isFinishing() && !isDestroyed()) {
            if (loadingDialog == null) {
                // message is used only when the dialog is first built; once it is cached, later
                // calls show the existing dialog with its first message.
                loadingDialog = new WaitDialog.Builder(this)
                        .setMessage(message)
                        // 禁止取消
                        .setCancelable(false)
                        .create();
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void showLoading() {
        // The count rises at once while the display waits 300 ms. For example, two calls followed
        // by one dismissDialog leave loadingCount at 1, so the dialog stays up.
        loadingCount++;
        postDelayed(this::showDialog, 300);
    }

    public void showLoading(@org.jetbrains.annotations.NotNull String message) {
        loadingCount++;
        postDelayed(() -> showDialog(message), 300);
    }

    public void dismissDialog() {
        // The count never drops below 0, so extra calls leave it at 0. The dialog closes only when
        // every showLoading has been matched, and not while the activity is finishing.
        if (loadingCount > 0) {
            loadingCount--;
        }
        if (loadingCount == 0) {
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public boolean isDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public void setTitleBarBackground(int resId) {
        if (getTitleBar() != null) {
            getTitleBar().y(resId);
        }
    }

    public void setTitleBarTextColor(int resId) {
        if (getTitleBar() != null) {
            getTitleBar().M(resId);
        }
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        // Looked up once through findTitleBar on the content view and cached; a null result is
        // looked up again on the next call.
        if (titleBar == null) {
            titleBar = findTitleBar(getContentView());
        }
        return titleBar;
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void R(Call call) {
        // Each call R receives adds one to loadingCount, and B0 takes one away, so the dialog
        // stays up until B0 has run for every call.
        showLoading();
    }

    @Override
    public void g0(Object result) {
        // Only ApiResponse results are logged, by their getMsg text; results of any other type
        // pass silently.
        if (result instanceof ApiResponse) {
            String message = ((ApiResponse) result).getMsg();
            Logger.info(TAG, "onSucceed: message = " + message);
        }
    }

    @Override
    public void v0(Exception e) {
        // getMessage may be null, in which case string concatenation logs "message = null".
        String message = e.getMessage();
        Logger.info(TAG, "onFail: message = " + message);
    }

    @Override
    public void B0(Call call) {
        // 隐藏等待
        dismissDialog();
    }

}
