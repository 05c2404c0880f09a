/*
 * Shows a web page from the intent's url extra in a WebView built in code, with the title extra
 * passed to the title bar. initView reads both extras and builds nothing if either is empty.
 * Otherwise createWebView configures a view, a progress client hides the bar and unblocks network
 * images at 100, and the view is added to the layout container. The view is kept in the webView
 * field so that onDestroy can hand it to destroyWebView, which detaches it and tears it down.
 */
package com.sytenia.iconelf.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.hjq.bar.TitleBar;

import app.log.Logger;

/**
 *    desc   : 网络请求 Web Activity
 */
public class WebActivity extends AppActivity {

    private final String logTag = WebActivity.class.getSimpleName();

    /**
     * Intent extra keys; initView needs both to hold non-empty strings before any web view is
     * created.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Builds a full-size WebView with caching, DOM storage and JavaScript turned on; on API 21 and
     * above it refuses mixed content, and an SSL error cancels the load instead of going on.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        webView.setVerticalFadingEdgeEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Network images stay blocked until the progress client in initView sees 100, so the page
        // lays out before fetching them.
        webSettings.setBlockNetworkImage(true);
        // Any cached copy is used, even an expired one; the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });
        return webView;
    }


    /**
     * Tolerates null; it removes the view from its parent, stops loading, turns JavaScript off and
     * clears history and content before destroy, after which the instance must not be used.
     */
    public void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(false);
        }
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);
        // With either extra missing no web view is built and webView stays null, which
        // destroyWebView accepts.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            return;
        }
        TitleBar mTitleBar = findViewById(R.id.tb_title);
        mTitleBar.Q(title);
        try {
            webView = createWebView(getApplicationContext());
            // File URLs and URLs containing this host string render text at 80 percent; all others
            // keep the default size.
            if (url.startsWith("file:") || url.contains("examplehost")) {
                webView.getSettings().setTextZoom(80);
            }
            final ProgressBar progressBar = findViewById(R.id.pb_loading);
            progressBar.setVisibility(View.VISIBLE);
            WebChromeClient mWebChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    progressBar.setProgress(newProgress);
                    // The bar is hidden and images are unblocked only once, at 100, and not if the
                    // activity is already finishing.
                    if (newProgress == 100) {
                        if (WebActivity.this.isFinishing()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        webView.getSettings().setBlockNetworkImage(false);
                    }
                }
            };
            webView.setWebChromeClient(mWebChromeClient);
            webView.loadUrl(url);
            LinearLayout mWebContainer = findViewById(R.id.ll_web);
            mWebContainer.addView(webView);
        } catch (Exception e) {
            // Only the message is logged; the activity stays open without a page.
            Logger.error(logTag, "initView: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; webView may still be null here.
        destroyWebView(webView);
    }

    @Override
    public void initData() {
    }
}
