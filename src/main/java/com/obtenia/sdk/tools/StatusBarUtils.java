/*
 * Switches the status bar to dark icons and text by trying the platform API and two vendor
 * mechanisms reached through reflection. setStatusBarDarkMode tries every applicable path in turn
 * and reports which one succeeded last. The two vendor helpers catch reflection failures and
 * return false when the hidden class or fields are absent.
 */
package com.obtenia.sdk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具
 *
 */
public class StatusBarUtils {

    /**
     * 设置状态栏深色模式
     *
     * @param activity 页面
     * @return 0 = 设置失败， 1 = miui 设置成功，2 = meizu 设置成功，3 = Android 官方 API
     */
    public static int setStatusBarDarkMode(Activity activity) {

        // Later successes overwrite earlier codes: on API 23 and above, a device where the MIUI
        // call also works reports 1, and a Meizu success reports 2 over both.
        int result = 0;

        int sdkInt = Build.VERSION.SDK_INT;
        // Below API level 19 nothing is attempted and 0 is returned.
        if (sdkInt < 19) {
            return result;
        }

        if (sdkInt >= 23) { // 使用Android 官方 API 修改状态栏外观
            // 设置状态栏字体和图标颜色为深色
            View decorView = activity.getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LIGHT_STATUS_BAR
            // gives it dark icons; the call replaces any other system UI flags previously set on
            // the decor view.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = 3;
        }

        if (setMiuiStatusBarDarkMode(activity.getWindow(), true)) {
            result = 1;
        }

        if (setMeizuStatusBarDarkMode(activity.getWindow(), true)) {
            result = 2;
        }

        return result;
    }

    /**
     * 设置 MIUI 状态栏深色模式
     */
    @SuppressLint("PrivateApi")
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window == null) {
            return result;
        }
        Class<? extends Window> clazz = window.getClass();

        try {
            int darkModeFlag = 0;
            // The flag value is looked up at runtime on the vendor LayoutParams class, so the call
            // fails and lands in the catch on devices where that class does not exist.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Dark mode passes the flag as both arguments to setExtraFlags, and light mode passes
            // 0 along with the flag; result becomes true only if the invoke succeeds.
            if (dark) {
                //状态栏透明且黑色字体
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置魅族状态栏深色模式
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window == null) {
            return result;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // getDeclaredField with setAccessible reaches hidden fields on the platform
            // LayoutParams. The flag bit is read with a null receiver, then OR-ed into or masked
            // out of this window's own flags value.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Writing the params back through setAttributes is what makes the window apply the
            // changed flags.
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}
