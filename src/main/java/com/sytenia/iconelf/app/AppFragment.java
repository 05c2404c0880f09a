/*
 * Base fragment that forwards loading-dialog calls to its attached AppActivity, so the fragment
 * and its activity share one loadingCount and one dialog. Its R, B0, g0 and v0 behave like the
 * activity's. It also holds bundle key and type constants and a helper that copies at most 200
 * Parcelables from a start index.
 */
package com.sytenia.iconelf.app;

import android.os.Parcelable;

import com.sytenia.base.BaseFragment;

import app.log.Logger;
import app.ui.page.ToastHelper;
import app.net.core.ApiResponse;

import e.m.c.l.c_2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Fragment 基类
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements ToastHelper, c_2<Object> {

    public static final String TAG = AppFragment.class.getSimpleName();

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_MULTIPLE = 1;
    public static final String TYPE_KEY = "type";
    public static final String MULTIPLE_RESOURCE_SORT_KEY = "multiple_resource_sort";

    // 从 begin 开始最多复制 200 条数据
    public ArrayList<Parcelable> copyLimitedList(List<? extends Parcelable> list, int begin) {
        // A null list yields a new empty list, never null.
        if (list == null) {
            return new ArrayList<>();
        }
        int end;
        ArrayList<Parcelable> array = new ArrayList<>();
        // Example: size 250 with begin 10 leaves 240, which is over 200, so end is 210 and 200
        // items are copied. Size 150 with begin 10 gives end 150 and 140 items. A begin at or past
        // the size copies nothing.
        if (list.size() - begin > 200) {
            end = begin + 200;
        } else {
            end = list.size();
        }
        for (int i = begin; i < end; i++) {
            array.add(list.get(i));
        }
        return array;
    }

    public A getAppActivity() {
        return getAttachActivity();
    }

    public void showLoading() {
        // When the fragment is not attached the activity is null and the call is skipped, so the
        // shared loadingCount is not changed.
        A activity = (A) getAttachActivity();
        if (activity != null) {
            activity.showLoading();
        }
    }

    public void showLoading(@org.jetbrains.annotations.NotNull String message) {
        A activity = (A) getAttachActivity();
        if (activity != null) {
            activity.showLoading(message);
        }
    }

    public void dismissDialog() {
        A activity = (A) getAttachActivity();
        if (activity != null) {
            activity.dismissDialog();
        }
    }

    public boolean isDialogShowing() {
        A activity = (A) getAttachActivity();
        if (activity != null) {
            return activity.isDialogShowing();
        }
        return false;
    }

    @Override
    public void R(Call call) {
        showLoading();
    }

    @Override
    public void g0(Object result) {
        if (result instanceof ApiResponse) {
            String message = ((ApiResponse) result).getMsg();
            Logger.info(TAG, "onSucceed: message = " + message);
        }
    }

    @Override
    public void v0(Exception e) {
        String message = e.getMessage();
        Logger.info(TAG, "onFail: message = " + message);
    }

    @Override
    public void B0(Call call) {
        // 隐藏等待
        dismissDialog();
    }

}
