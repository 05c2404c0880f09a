/*
 * Static helpers that read the given context's display metrics for screen size and dp/px
 * conversion, plus one that detaches a view from its parent.
 */
package core.common.ads.api.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 广告位尺寸换算
 */
public final class AdViewUtils {

    private AdViewUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dip(Context context, float px) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest integer. At
        // density 3, 100 px gives 33.83, which becomes 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void removeFromParent(View view) {
        // Does nothing for a null view or when the parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
