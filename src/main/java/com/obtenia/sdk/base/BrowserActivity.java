/*
 * Shows a single web page in a BrowserView with a progress bar, a toolbar title taken from the
 * page, and a status layout that switches between the content and an error view with a retry
 * action. start passes the address as an intent extra. initView must run before initData, because
 * initData uses the views that initView looks up. Page start, finish, error, progress and title
 * events from the two inner clients drive the progress bar, the title text and the status layout.
 */
package com.obtenia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.page.StatusLayoutHelper;

import com.sytenia.iconelf.R;
import com.obtenia.widget.layout.StatusLayout;
import com.obtenia.widget.view.BrowserView;

/**
 * 网页浏览界面
 */
public final class BrowserActivity extends AppActivity implements StatusLayoutHelper {

    /**
     * 页面地址参数
     */
    public static final String URL = "url";
    private BrowserView mBrowserView;
    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private TextView mTitleView;

    public static void start(Context context, String url) {
        // A null or empty address opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(URL, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.obtenia_browser_activity;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void initData() {
        // Below KitKat neither client is installed, so progress, title and status updates never
        // happen there, though the page still loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBrowserView.setBrowserViewClient(new BrowserWebClient());
            mBrowserView.setBrowserChromeClient(new BrowserChromeClient(mBrowserView));
        }

        // Loads the value that getString returns for URL, the same key that start writes the extra
        // under.
        mBrowserView.loadUrl(getString(URL));
    }

    @Override
    public void initView() {
        mTitleView = findViewById(R.id.tv_activity_toolbar_title);
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mBrowserView = findViewById(R.id.wv_browser_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBrowserView.setLifecycleOwner(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web history. Only when there is no history left does the
        // key fall through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新加载页面
     */
    private void reload() {
        mBrowserView.reload();
    }

    /**
     * 浏览器对象处理
     */
    public class BrowserWebClient extends BrowserView.BrowserViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished page switches the status layout back to the content view.
            mProgressBar.setVisibility(View.GONE);
            showComplete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view is posted rather than shown inline, and its retry action reloads the
            // current page.
            post(() -> showError(v -> reload()));
        }
    }

    /**
     * 浏览器辅助类处理
     */
    public class BrowserChromeClient extends BrowserView.BrowserChromeClient {

        public BrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The WebView reports newProgress on a scale from 0 to 100.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // An empty title is ignored, so the previous title stays shown.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            mTitleView.setText(title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }
    }
}
