/*
 * Gives activities a fixed start-up order, run from onCreate: content layout, then initView, then
 * initData. It also adds shortcuts for click wiring, the soft keyboard, intent extras and posting
 * work to the main thread. A result from startActivityForResult can go to a callback: each launch
 * stores its callback under a fresh request code, and onActivityResult looks that code up, calls
 * the callback once and drops it. Posted runnables share one main-thread handler, which is emptied
 * in onDestroy.
 */
package com.sytenia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.Random;

/**
 * Activity 基类：布局 -> initView -> initData
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    // 主线程 Handler，销毁时清除本页面的所有回调
    private final Handler handler = new Handler(Looper.getMainLooper());
    // startActivityForResult 回调集合
    private SparseArray<ResultCallback> resultCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass's initView and initData see the content
        // view already set.
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    /**
     * 获取布局 ID
     */
    @LayoutRes
    public abstract int getLayoutId();

    public void initLayout() {
        // A layout id of 0 or less skips both setContentView and the tap-to-hide keyboard setup,
        // leaving the subclass to set its own content.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initSoftKeyboard();
        }
    }

    public void initView() {
    }

    public void initData() {
    }

    /**
     * 点击空白处隐藏软键盘
     */
    public void initSoftKeyboard() {
        ViewGroup contentView = getContentView();
        if (contentView != null) {
            // Only taps that reach the content root itself, not ones consumed by a child view,
            // hide the keyboard; getCurrentFocus may return null, which hideKeyboard ignores.
            contentView.setOnClickListener(v -> hideKeyboard(getCurrentFocus()));
        }
    }

    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Ids with no view in the current layout are skipped.
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setClickListeners(@IdRes int... ids) {
        setOnClickListener(ids);
    }

    public void setOnClickListenerByIds(@IdRes int... ids) {
        setOnClickListener(ids);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first so the input method has a view to attach to.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding goes through the view's window token, so any view in the window will do.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Intent 参数
    @Nullable
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    public int getInt(String key, int defaultValue) {
        Bundle bundle = getBundle();
        // Missing extras yield the default value instead of throwing.
        return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
    }

    public String getString(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(key);
    }

    @SuppressWarnings("unchecked")
    public <S extends Serializable> S getSerializable(String key) {
        Bundle bundle = getBundle();
        // The cast is unchecked, so a stored value of another type only fails where the caller
        // uses the result.
        return bundle == null ? null : (S) bundle.getSerializable(key);
    }

    @SuppressWarnings("unchecked")
    public <P extends Parcelable> P getExtra(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : (P) bundle.getParcelable(key);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Intent intent, ResultCallback callback) {
        startActivityForResult(intent, null, callback);
    }

    public void startActivityForResult(Intent intent, @Nullable Bundle options, ResultCallback callback) {
        if (resultCallbacks == null) {
            resultCallbacks = new SparseArray<>(1);
        }
        // 请求码必须在 2 的 16 次方以内
        int requestCode = new Random().nextInt((int) Math.pow(2, 16));
        // The callback stays keyed by this code until onActivityResult delivers it.
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ResultCallback callback;
        // Only codes stored by the callback form of startActivityForResult are handled here; any
        // other code goes on to super, for example results meant for fragments.
        if (resultCallbacks != null && (callback = resultCallbacks.get(requestCode)) != null) {
            callback.onActivityResult(resultCode, data);
            // Removed after the call, so each callback fires at most once.
            resultCallbacks.remove(requestCode);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every runnable still pending from post and postDelayed, so none of them runs after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * startActivityForResult 的结果回调
     */
    public interface ResultCallback {

        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
