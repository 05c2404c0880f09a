/*
 * Null is ignored, and a view whose parent is not a ViewGroup stays attached.
 */
package com.obtenia.sdk.tools;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * 回收广告视图：从父布局移除，WebView 一并销毁
 */
public final class ViewRecycler {

    public static void recycle(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        // Destruction comes after removal, so the WebView is no longer attached when destroyed;
        // other view types are only detached.
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
