/*
 * Tears down a WebView through one shared instance; a null argument is ignored.
 */
package app.support.common;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

/**
 * WebView 的释放
 */
public final class WebViewConfigurator {

    private static final WebViewConfigurator INSTANCE = new WebViewConfigurator();

    private WebViewConfigurator() {
    }

    public static WebViewConfigurator getInstance() {
        return INSTANCE;
    }

    /**
     * 停止加载、从父布局移除后销毁
     */
    public void destroyWebView(@Nullable WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        // Loading a blank page after stopping clears the current content before the view is
        // detached.
        webView.loadUrl("about:blank");
        // Detached before destroy so the parent no longer holds a destroyed view.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
