/*
 * Shows one news article in a BrowserView and learns a video cover from the loaded page. start
 * packs the article fields into extras, and initData reads the title and URL back, preferring
 * webviewUrl over arcUrl, wires the progress and page callbacks, then loads the page. After each
 * page finishes, a script pulls the first video's poster, and when the article id is nonzero and
 * the result starts with http it is stored in the MMKV instance "aid" under the id followed by
 * posterUrl. The back key walks web history before leaving.
 */
package com.sytenia.news.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obtenia.widget.view.BrowserView;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.tencent.mmkv.MMKV;

/**
 * 资讯详情：网页打开文章。视频文章的封面（页面里第一个 video 的 poster）存进 MMKV "aid"，列表优先用它
 */
public final class GameNewsDetailsActivity extends AppActivity {

    /**
     * Extra keys shared by start and initData; of these, only aid, title, webviewUrl and arcUrl
     * are read back in this class.
     */
    private static final String INTENT_KEY_AID = "aid";
    private static final String INTENT_KEY_WEBVIEW_URL = "webviewUrl";
    private static final String INTENT_KEY_ARC_URL = "arcUrl";
    private static final String INTENT_KEY_TITLE = "title";
    private static final String INTENT_KEY_LITE_PIC = "litePic";
    private static final String INTENT_KEY_TYPE = "type";
    private static final String INTENT_KEY_LABEL = "label";
    private static final String INTENT_KEY_PAGE = "page";

    /** 取页面里第一个视频的封面 */
    private static final String POSTER_SCRIPT =
            "(function(){var v=document.querySelector('video');return v&&v.poster?v.poster:'';})()";

    private ProgressBar progressBar;
    private BrowserView browserView;
    /**
     * Article id from the intent, 0 when absent; 0 turns poster caching off.
     */
    private int aid;

    public static void start(Context context, int aid, String webviewUrl, String arcUrl, String title,
                             String litePic, int type, String label, int page) {
        Intent intent = new Intent(context, GameNewsDetailsActivity.class);
        intent.putExtra(INTENT_KEY_AID, aid);
        intent.putExtra(INTENT_KEY_WEBVIEW_URL, webviewUrl);
        intent.putExtra(INTENT_KEY_ARC_URL, arcUrl);
        intent.putExtra(INTENT_KEY_TITLE, title);
        intent.putExtra(INTENT_KEY_LITE_PIC, litePic);
        intent.putExtra(INTENT_KEY_TYPE, type);
        intent.putExtra(INTENT_KEY_LABEL, label);
        intent.putExtra(INTENT_KEY_PAGE, page);
        // A non-Activity context such as the Application has no task to join, so NEW_TASK is
        // needed or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_news_details_activity;
    }

    @Override
    public void initView() {
        progressBar = findViewById(R.id.pb_news_details_progress);
        browserView = findViewById(R.id.wv_news_details);
        browserView.setLifecycleOwner(this);
    }

    @Override
    public void initData() {
        aid = getInt(INTENT_KEY_AID, 0);
        String title = getString(INTENT_KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // 优先用移动端网页，没有时用文章原地址
        String url = getString(INTENT_KEY_WEBVIEW_URL);
        if (TextUtils.isEmpty(url)) {
            url = getString(INTENT_KEY_ARC_URL);
        }
        // Clients are set before loadUrl so the first page's start, progress and finish events
        // reach them.
        browserView.setBrowserViewClient(new NewsViewClient());
        browserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(browserView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        // When both URLs are empty nothing loads and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            browserView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history; only with no history left does the activity handle
        // the key normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && browserView.canGoBack()) {
            browserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final class NewsViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // evaluateJavascript returns the script's value asynchronously on the main thread,
            // encoded as JSON.
            view.evaluateJavascript(POSTER_SCRIPT, value -> {
                // 结果是 JSON 字符串，带引号
                String poster = value == null ? "" : value.replace("\"", "");
                // The http prefix test accepts http and https and rejects empty or relative
                // values; for example aid 42 stores under the key 42posterUrl.
                if (aid != 0 && poster.startsWith("http")) {
                    MMKV.mmkvWithID("aid").encode(aid + "posterUrl", poster);
                }
            });
        }
    }
}
