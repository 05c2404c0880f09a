/*
 * Converts between dp and px and reports screen size from display metrics, using the application
 * context given to init or the system resources before init is called.
 */
package app.support.common.display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp 与 px 的换算，以及屏幕尺寸（由 init 传入的 Context 决定）
 */
public final class DensityUtil {

    private static Context sContext;

    private DensityUtil() {
    }

    public static void init(Context context) {
        // The application context is kept, so no Activity is held by the static field.
        sContext = context.getApplicationContext();
    }

    private static DisplayMetrics getMetrics() {
        if (sContext == null) {
            return android.content.res.Resources.getSystem().getDisplayMetrics();
        }
        return sContext.getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int px2dp(float px) {
        return (int) (px / getMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }
}
