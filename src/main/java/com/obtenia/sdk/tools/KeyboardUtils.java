/*
 * Checks whether an Activity's window asks for adjustResize, and lets a root view fit system
 * windows so that resizing takes effect.
 */
package com.obtenia.sdk.tools;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式界面下的软键盘适配
 */
public final class KeyboardUtils {

    /**
     * 界面是否声明了 adjustResize（软键盘弹出时需要调整布局）
     */
    public static boolean isEnabled(Activity activity) {
        int mode = activity.getWindow().getAttributes().softInputMode;
        // Only the adjust bits are compared, so state flags combined with adjustResize still
        // return true.
        return (mode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    /**
     * 透明状态栏下 adjustResize 需要根布局适配系统窗口才会生效
     */
    public static void apply(View view) {
        view.setFitsSystemWindows(true);
    }
}
