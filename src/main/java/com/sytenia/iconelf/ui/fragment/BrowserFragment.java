/*
 * Hosts an embedded BrowserView for the url passed to newInstance, with pull-to-refresh and a
 * status layout for loading and error states. initData attaches the client, starts loading and
 * shows the loading status, and the client's onPageFinished ends both the refresh animation and
 * the status. A load error shows a network error view whose retry reloads the page, and links
 * clicked inside the page are never loaded in place, because http and https links open in a
 * separate BrowserActivity.
 */
package com.sytenia.iconelf.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.obtenia.sdk.base.BrowserActivity;
import com.obtenia.widget.view.BrowserView;
import com.obtenia.widget.layout.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.support.common.StringUtils;
import app.annotation.DebugLog;
import app.annotation.MethodMarker;
import app.ui.page.StatusLayoutHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 内置浏览器
 */
public final class BrowserFragment extends TitleBarFragment<AppActivity>
        implements StatusLayoutHelper, OnRefreshListener {

    @DebugLog
    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);

        return fragment;
    }

    private StatusLayout statusLayout;
    private BrowserView browserView;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.browser_fragment;
    }

    @Override
    public boolean isTitleBarEnabled() {
        // Inverts the superclass's title bar setting instead of returning a fixed value.
        return !super.isTitleBarEnabled();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        refreshLayout = findViewById(R.id.sl_browser_refresh);
        browserView = findViewById(R.id.wv_browser_view);
        // This fragment is passed as the OnRefreshListener; its onRefresh reloads the page.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        browserView.setBrowserViewClient(new BrowserWebClient());
        browserView.loadUrl(getString("url"));
        showLoading3();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The browser view is torn down after the fragment's own onDestroy.
        browserView.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    // CheckNetAspect skips the reload and shows a hint when there is no network
    @MethodMarker
    private void reload() {
        browserView.reload();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    public class BrowserWebClient extends BrowserView.BrowserViewClient {

        /**
         * Private, so only this fragment creates its client.
         */
        private BrowserWebClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            refreshLayout.finishRefresh();
            hideStatus();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The retry action on the error view reloads the page the same way pull-to-refresh
            // does.
            post(() -> showNetworkError(v -> reload()));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Always returns true, so the WebView never follows a link itself: empty urls, urls
            // without a scheme and other schemes such as "tel:" are dropped.
            if (StringUtils.isEmpty(url)) {
                return true;
            }

            String scheme = Uri.parse(url).getScheme();
            if (scheme == null) {
                return true;
            }

            switch (scheme.toLowerCase()) {
                case "http":
                case "https":
                    BrowserActivity.start(getAttachActivity(), url);
                    break;
                default:
                    break;
            }

            return true;
        }
    }

}
