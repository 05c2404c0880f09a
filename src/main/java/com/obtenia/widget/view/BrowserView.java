/*
 * Sets up a WebView with JavaScript, DOM storage and mixed-content defaults, installing a default
 * view client and a chrome client when constructed. BrowserViewClient forwards page start, finish
 * and error events to the pageListener of the BrowserView it serves. BrowserChromeClient shows
 * JavaScript alerts in a dialog on the host Activity, taken from attachActivity or unwrapped from
 * the Context. As a lifecycle observer the view pauses, resumes and finally destroys itself with
 * its owner.
 */
package com.obtenia.widget.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.obtenia.widget.layout.NestedScrollWebView;

/**
 *    desc   : 浏览器控件：默认设置、跟随生命周期暂停/销毁、页面事件回调
 */
public class BrowserView extends NestedScrollWebView implements LifecycleEventObserver {

    /** 页面加载事件（没有设置自己的 BrowserViewClient 时由默认的转发过来） */
    public interface PageListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Read by BrowserViewClient at each event; while null, page events are dropped.
     */
    private PageListener pageListener;
    private Activity activity;

    public BrowserView(@NonNull Context context) {
        this(context, null);
    }

    public BrowserView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        // Compatibility mode lets an HTTPS page load some HTTP content, such as images, rather
        // than blocking all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 默认客户端：把页面事件转给 PageListener
        super.setWebViewClient(new BrowserViewClient());
        super.setWebChromeClient(new BrowserChromeClient(this));
    }

    public void setBrowserViewClient(BrowserViewClient client) {
        // This replaces the default client, so pageListener only gets events if the new client
        // keeps the base BrowserViewClient methods, for example by calling super.
        super.setWebViewClient(client);
    }

    public void setBrowserChromeClient(BrowserChromeClient client) {
        super.setWebChromeClient(client);
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    /** 跟随宿主的生命周期：暂停、恢复、销毁 */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    /** 控件用非 Activity 的 Context 创建时，给它宿主 Activity（弹窗、生命周期） */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        // A plain Activity is only stored for dialogs; following its lifecycle needs a
        // LifecycleOwner.
        if (activity instanceof LifecycleOwner) {
            setLifecycleOwner((LifecycleOwner) activity);
        }
    }

    private Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        Context context = getContext();
        // Unwraps wrappers such as a ContextThemeWrapper around an Activity; an application
        // Context ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                onResume();
                // pauseTimers and resumeTimers act on every WebView in the process, not just this
                // one.
                resumeTimers();
                break;
            case ON_PAUSE:
                onPause();
                pauseTimers();
                break;
            case ON_DESTROY:
                // Removing the observer first means no further lifecycle event reaches the
                // destroyed view.
                source.getLifecycle().removeObserver(this);
                onDestroy();
                break;
            default:
                break;
        }
    }

    /** 停止加载并释放 */
    public void onDestroy() {
        // The view is stopped and detached from its parent before destroy(), and cannot be used
        // afterwards.
        stopLoading();
        clearHistory();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();
        destroy();
    }

    public static class BrowserViewClient extends WebViewClient {

        public BrowserViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PageListener listener = listenerOf(view);
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PageListener listener = listenerOf(view);
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PageListener listener = listenerOf(view);
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        private static PageListener listenerOf(WebView view) {
            return view instanceof BrowserView ? ((BrowserView) view).pageListener : null;
        }
    }

    public static class BrowserChromeClient extends WebChromeClient {

        private final BrowserView browserView;

        public BrowserChromeClient(BrowserView view) {
            if (view == null) {
                throw new IllegalArgumentException("BrowserView can not be null");
            }
            browserView = view;
        }

        /** 网页的 alert 用原生对话框显示 */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Activity activity = browserView.getActivity();
            // Without a live Activity no dialog can be shown, so the alert is cancelled; returning
            // true tells the WebView the alert was handled.
            if (activity == null || activity.isFinishing()) {
                result.cancel();
                return true;
            }
            // OK confirms the result and cancelling the dialog cancels it, so the page's script
            // resumes either way.
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                    .setOnCancelListener(dialog -> result.cancel())
                    .show();
            return true;
        }
    }
}
