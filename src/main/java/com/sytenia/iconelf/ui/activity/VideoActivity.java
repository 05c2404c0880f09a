/*
 * Plays a video either directly or through a web page, chosen by intent extras. initView reads the
 * title, then prefers EXTRA_VIDEO_URL, which plays in the embedded Jzvd player with a Glide-loaded
 * poster. Otherwise EXTRA_VIDEO_HTML_URL is loaded into a WebView built at runtime and placed in
 * the same container. The WebViewClient routes links: two hosts are blocked, certain links launch
 * or offer specific external apps, and other non-http schemes go to the system. Pages whose URL
 * contains "user" load in place, and "photo" pages open a new instance of this activity. Back goes
 * first to the player, pause releases all videos, and destroy hands the WebView to
 * WebViewConfigurator.
 */
package com.sytenia.iconelf.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.jzvd.Jzvd;

import app.support.common.ShareHelper;
import app.support.common.WebViewConfigurator;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.http.glide.GlideApp;
import com.obtenia.sdk.tools.LaunchHelper;
import com.sytenia.iconelf.widget.MyJzvdStd;
import app.log.Logger;

public class VideoActivity extends AppActivity {
    private final String TAG3 = VideoActivity.class.getSimpleName();
    private WebView webView;
    /**
     * lastUrl and lastLaunchTime together debounce repeated launches of the same app-scheme URL
     * within one second.
     */
    private String lastUrl = "";
    private long lastLaunchTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public void initView() {
        final Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_VIDEO_HTML_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // A direct video URL wins, and the HTML URL is read only when it is empty. With neither
        // extra set, the screen shows just the title.
        String videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        if (!TextUtils.isEmpty(videoUrl)) {
            playVideo(videoUrl);
        } else {
            String videoHtmlUrl = intent.getStringExtra(EXTRA_VIDEO_HTML_URL);
            if (!TextUtils.isEmpty(videoHtmlUrl)) {
                loadVideoHtml(videoHtmlUrl);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the press, and the activity then
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // webView is still null when the direct-video path ran or WebView creation failed, so
        // destroyWebView receives null in those cases.
        WebViewConfigurator
                .getInstance()
                .destroyWebView(webView);
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadVideoHtml(String htmlUrl) {
        LinearLayout webContainer = findViewById(R.id.ll_jz_video);
        // Empties the container shared with the direct-video layout before the WebView is added at
        // the end.
        webContainer.removeAllViews();
        final ProgressBar progressBar = findViewById(R.id.pb_loading);
        progressBar.setVisibility(View.VISIBLE);

        final Context context = getApplicationContext();
        // Building a WebView can throw. On failure webView stays null, a toast is shown and the
        // method returns below.
        try {
            webView = new WebView(context);
            final ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            webView.setLayoutParams(webViewParams);
        } catch (Exception e) {
            Logger.error(TAG3, "openVideoHtml: " + e.getMessage());
            showToast(R.string.page_parameter_error);
        }
        if (webView == null) {
            return;
        }
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage, file access, wide viewport and overview mode are enabled so the
        // embedded page can run its player scripts and fit the screen width.
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            // The call arrives 1.5 s late, so it is skipped if the activity is already finishing.
            private void hideProgressBar(ProgressBar progressBar) {
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar stays full for 1500 ms before it hides. Progress values 0–99 only move
                // the bar, so a page that never reaches 100 keeps it visible.
                if (newProgress == 100) {
                    postDelayed(() -> hideProgressBar(progressBar), 1500);
                }
            }
        });
        //对网页中的各种通知、请求、事件等进行相应处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a bad certificate shows nothing.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    request.getUrl().toString();
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                // URLs with either of these two https prefixes are dropped silently.
                if (url.startsWith("https://d.dyvideotape.com") || url.startsWith("https://s9.pstatp.com")) {
                    // 拦截这些地址，不在页面中加载
                    return true;
                } else if (url.startsWith("snssdk1128:")) {
                    long now = System.currentTimeMillis();
                    // Example: the same URL again after 600 ms is swallowed here. After 1200 ms,
                    // or with a different URL, the launch proceeds.
                    if (now - lastLaunchTime < 1000 && lastUrl.equals(url)) {
                        // 同一个地址，并且时间为1s之内，直接返回true，不进行页面跳转
                        return true;
                    }
                    // The time and URL are recorded before the launch attempt, so a failed launch
                    // still counts for the one-second window.
                    lastLaunchTime = now;
                    lastUrl = url;
                    // If the package is installed, a fixed link is copied to the clipboard and the
                    // app is launched. If it is not installed, LaunchHelper.openAppDetail is shown
                    // for that package.
                    if (ShareHelper.isAppInstalled(context, "com.ss.android.ugc.aweme.lite")) {
                        Intent intent = getPackageManager()
                                .getLaunchIntentForPackage("com.ss.android.ugc.aweme.lite");
                        ClipboardManager clipboardManager = (ClipboardManager)
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        // If either the launch intent or the clipboard service is null, the link
                        // is still consumed but nothing is launched.
                        if (intent != null && clipboardManager != null) {
                            // NEW_TASK is added because the activity being started belongs to
                            // another app.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(
                                    null, "https://v.douyin.com/es5Yjqf/"));
                        } else {
                            return true;
                        }
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Logger.warn(TAG3, "launch "
                                    + "com.ss.android.ugc.aweme.lite" + " error", e.getMessage());
                        }
                    } else {
                        LaunchHelper.openAppDetail(context,
                                "com.ss.android.ugc.aweme.lite");
                    }
                    return true;
                } else if (url.endsWith("com.kuaishou.nebula")) {
                    if (!ShareHelper.isAppInstalled(context, "com.kuaishou.nebula")) {
                        LaunchHelper.openAppDetail(context, "com.kuaishou.nebula");
                    } else {
                        Intent intent = getPackageManager()
                                .getLaunchIntentForPackage("com.kuaishou.nebula");
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                Logger.warn(TAG3, "launch "
                                        + "com.kuaishou.nebula" + " error", e.getMessage());
                            }
                        }
                    }
                    return true;
                } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        // 非 http(s) 链接交给系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.error(TAG3, "openVideoHtml: " + e.getMessage());
                    }
                    return true;
                } else if (url.contains("user")) {
                    view.loadUrl(url);
                } else if (url.contains("photo")) {
                    // Opens a fresh VideoActivity with only the HTML URL extra, so the new screen
                    // keeps its default title.
                    startActivity(new Intent(getActivity(), VideoActivity.class)
                            .putExtra(VideoActivity.EXTRA_VIDEO_HTML_URL, url));
                    return true;
                }
                // Any other http(s) URL loads in place.
                return false;
            }
        });
        // 设置页面加载地址
        webView.loadUrl(htmlUrl);
        // The WebView is attached after loading starts; the container was emptied at the top of
        // this method.
        webContainer.addView(webView);
    }

    /**
     * Shows the container and plays the URL at once. The same URL is also given to Glide as the
     * poster source.
     */
    private void playVideo(String videoUrl) {
        LinearLayout videoContainer = findViewById(R.id.ll_jz_video);
        videoContainer.setVisibility(View.VISIBLE);
        MyJzvdStd jzVideo = findViewById(R.id.jz_video);
        jzVideo.setUp(videoUrl, "");
        GlideApp
                .with(getContext())
                .load(videoUrl)
                .into(jzVideo.posterImageView);
        jzVideo.startVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every Jzvd player when the activity pauses, so playback stops whenever the
        // screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Intent extra keys read in initView; callers put them into the intents that start this
     * activity.
     */
    public static final String EXTRA_VIDEO_HTML_URL = "video_html_url";
    public static final String EXTRA_VIDEO_HTML_TITLE = "video_html_title";
    public static final String EXTRA_VIDEO_URL = "video_url";
}
