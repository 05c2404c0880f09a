/*
 * Gives fragments a fixed set-up sequence: onCreateView inflates the layout from getLayoutId, then
 * onViewCreated runs five view hooks in order, followed by initData, which by default calls
 * loadData and then loadWidgetSort. The fragment keeps its host activity, typed as A, between
 * onAttach and onDetach, and hands result-callback launches to it. A loaded flag is cleared with
 * each new view and set on the first onResume after it. One main-thread handler runs posted work
 * and is emptied when the view or the fragment is destroyed.
 */
package com.sytenia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Fragment 基类：onCreateView 加载布局，然后依次调用初始化方法
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    // 主线程 Handler，销毁时清除本页面的所有回调
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Activity 对象
    private A activity;
    // 当前是否加载过
    private boolean loading;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast is unchecked, so the host activity must be an A; getAttachActivity returns null
        // before onAttach and after onDetach.
        activity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loading = false;
        // With the default layout id 0, no view is created and the framework then skips
        // onViewCreated, so initFragment does not run.
        if (getLayoutId() > 0) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after the view exists, so findViewById inside them finds the layout's
        // views.
        initFragment();
    }

    /**
     * 子类用不同的名字写初始化方法，这里按顺序全部调用
     */
    protected void initFragment() {
        initView();
        initViews();
        findViews();
        setupPicker();
        setupIcons();
        // 默认的 initData 调用 loadData，loadData 调用 loadWidgetSort
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on the first resume after each onCreateView; later resumes leave it true.
        if (!loading) {
            loading = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onRelease();
        loading = false;
        // Clearing posts here stops queued work from running against a view that is being torn
        // down; onDestroy clears again for anything posted after this.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取布局 ID
     */
    @LayoutRes
    public int getLayoutId() {
        return getLayoutResId();
    }

    @LayoutRes
    public int getLayoutResId() {
        return 0;
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void findViews() {
    }

    public void setupPicker() {
    }

    public void setupIcons() {
    }

    public void initData() {
        // A subclass that overrides initData without calling super skips loadData and
        // loadWidgetSort.
        loadData();
    }

    public void loadData() {
        loadWidgetSort();
    }

    public void loadWidgetSort() {
    }

    /**
     * 视图销毁时调用
     */
    public void onRelease() {
    }

    /**
     * 是否已经加载过（第一次 onResume 之后）
     */
    public boolean isLoaded() {
        return loading;
    }

    public A getAttachActivity() {
        return activity;
    }

    public A getHostActivity() {
        return activity;
    }

    public Fragment asFragment() {
        return this;
    }

    public <V extends View> V findViewById(@IdRes int id) {
        View view = getView();
        // Returns null before onCreateView or when no layout was inflated.
        return view == null ? null : view.findViewById(id);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void bindClickListenerById(@IdRes int... ids) {
        setOnClickListener(ids);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void bindClick(View view) {
        setOnClickListener(view);
    }

    @Override
    public void onClick(View view) {
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public int getColor(@ColorRes int id) {
        // requireContext throws when the fragment is not attached.
        return ContextCompat.getColor(requireContext(), id);
    }

    public String getString(String key) {
        // Reads the fragment's arguments, not the activity's intent extras.
        Bundle bundle = getArguments();
        return bundle == null ? null : bundle.getString(key);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public void startActivityForResult(Intent intent, BaseActivity.ResultCallback callback) {
        // The callback is stored in the host activity, which receives the result; calling this
        // while detached throws NullPointerException.
        getAttachActivity().startActivityForResult(intent, null, callback);
    }

    /**
     * 关闭所在的 Activity
     */
    public void finish() {
        // Does nothing when the fragment is detached or the activity is already finishing or
        // destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.finish();
    }

    /**
     * Activity 按键事件派发到 Fragment，返回 true 表示已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false by default, so the key counts as unhandled.
        return false;
    }
}
