/*
 * Detects a display cutout and pads a view below it, both through window insets available from
 * Android 9; older versions report no cutout and keep padding unchanged.
 */
package app.support.common.screen;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏判断与适配
 */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets are null until the decor view is attached, so calling this too early returns
        // false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * 给视图顶部加上刘海的高度
     */
    public static void adjustForNotch(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowInsets insets = view.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            // Adds to the existing top padding, so each call grows it again, e.g. 10 px padding
            // with an 80 px inset becomes 90.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + cutout.getSafeInsetTop(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
