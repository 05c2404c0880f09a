/*
 * Adjusts Android view geometry and appearance. It enlarges a view's touch target, resizes a view
 * from its own measured size after layout, sets margins and runs an alpha blink animation. The
 * resize helpers share one pattern: they register a global layout listener that removes itself on
 * its first call, then write the new width or height into the existing LayoutParams. They
 * therefore act on the next layout pass after the call.
 */
package app.support.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class ViewUtils {

    /**
     * 扩展view触摸范围
     *
     * @param view
     * @param bound
     */
    public static void expandTouchArea(@NonNull final View view, final int bound) {
        // The parent is cast to View, so the view must already be attached. A detached view has a
        // null parent, and the post call then throws NullPointerException.
        final View parent = (View) view.getParent();
        // Posting defers the work until after the parent's pending layout, so getHitRect returns
        // the laid-out position rather than zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Grows the hit rect by bound pixels on every side. For example, a rect from
                // (10,10) to (50,50) with bound 20 becomes (-10,-10) to (70,70).
                bounds.top -= bound;
                bounds.bottom += bound;
                bounds.left -= bound;
                bounds.right += bound;
                // A parent holds only one TouchDelegate, so expanding a second child of the same
                // parent replaces the first delegate.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * 设置高度的比例，第一次加载页面调用
     *
     * @param view
     * @param ratio
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void setHeightRatio(@NonNull final View view, final double ratio) {
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver == null) {
            return;
        }
        // The listener removes itself on its first call, so the ratio is applied once. Without
        // that, the relayout caused by setLayoutParams would fire it again and multiply the size
        // repeatedly.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //以高度乘以比例，来确定高度
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Scales the measured height and truncates toward zero: 200 px with ratio 1.5
                // gives 300, and 101 px with 0.5 gives 50.
                params.height = (int) (view.getMeasuredHeight() * ratio);
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * 设置宽度的比例，第一次加载页面调用
     *
     * @param view
     * @param ratio
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void setWidthRatio(@NonNull final View view, final double ratio) {
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver == null) {
            return;
        }
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //以宽度乘以比例，来确定宽度
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The same one-shot scaling applied to width: a measured width of 320 with ratio
                // 0.75 gives 240.
                params.width = (int) (view.getMeasuredWidth() * ratio);
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * 设置高度、宽度的比例，第一次加载页面调用
     *
     * @param view
     * @param ratio
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void setSizeRatio(@NonNull final View view, final double ratio) {
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver == null) {
            return;
        }
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //高度、宽度分别乘以比例
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Both dimensions use the same ratio, so the view keeps its aspect ratio.
                params.height = (int) (view.getMeasuredHeight() * ratio);
                params.width = (int) (view.getMeasuredWidth() * ratio);
                view.setLayoutParams(params);
            }
        });
    }

    public static void setMargins2(@NonNull View v, int l, int t, int r, int b) {
        // Margins are set only when the params support them. Otherwise the call does nothing,
        // including when the view has no params yet.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void setHeightEqualToWidth(@NonNull final View view) {
        //等高等宽
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot like the ratio helpers. The height becomes the measured width, so a
                // view 180 px wide becomes 180 px high.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = view.getMeasuredWidth();
                view.setLayoutParams(params);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void setSquareByWidthRatio(@NonNull final View view, final double ratio) {
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver == null) {
            return;
        }
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //以宽度乘以比例，来确定高度
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Both sides come from the width alone: a width of 300 with ratio 0.5 gives a 150
                // by 150 square.
                params.width = params.height = (int) (view.getMeasuredWidth() * ratio);
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * Behaves exactly like setMargins2.
     */
    public static void setMargins(@NonNull View v, int l, int t, int r, int b) {
        setMargins2(v, l, t, r, b);
    }

    /**
     * 闪烁提示：透明度在 1 与 0.2 之间来回三次
     */
    public static void highlight(@NonNull View view, long duration, Animator.AnimatorListener listener) {
        // Seven keyframes make six equal segments, so each fade lasts duration/6; for example, 600
        // ms gives 100 ms per fade. The view ends fully opaque.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1F, 0.2F, 1F, 0.2F, 1F, 0.2F, 1F);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

}
