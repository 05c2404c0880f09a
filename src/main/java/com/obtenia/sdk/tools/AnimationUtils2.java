/*
 * Fades views in or out by animating their alpha property, either through an ObjectAnimator
 * (fadeInView, which fadeIn simply forwards to) or through the view's own ViewPropertyAnimator
 * (show and hide). Every method returns silently when the view is null. hide is the only method
 * that changes visibility at the end, setting GONE once the fade finishes.
 */
package com.obtenia.sdk.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * 动画工具
 *
 */
public class AnimationUtils2 {

    /**
     * 淡入动画
     *
     * @param view          视图
     * @param duration      时间
     * @param animatorEnd   动画结束回调
     */
    public static void fadeInView(View view, int duration,  AnimatorListenerAdapter animatorEnd) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // A zero duration skips the animation and jumps straight to full opacity, so the end
        // listener is never called on this path.
        if (duration == 0) {
            view.setAlpha(1F);
            return;
        }

        // The animation always starts at 0 regardless of the current alpha, so a half-visible view
        // first snaps to transparent.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
        animator.setDuration(duration);

        if (animatorEnd != null) {
            animator.addListener(animatorEnd);
        }
        animator.start();
    }

    public static void fadeIn(View view, int duration, AnimatorListenerAdapter animatorEnd) {
        fadeInView(view, duration, animatorEnd);
    }

    /**
     * 显示：透明度 0 到 1
     */
    public static void show(View view, long duration, AnimatorListenerAdapter animatorEnd) {
        if (view == null) {
            return;
        }
        // Alpha is reset before the view is made visible so it does not flash at its previous
        // opacity for a frame.
        view.setAlpha(0F);
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = view.animate().alpha(1F).setDuration(duration);
        // setListener replaces any listener left on the view's shared animator by an earlier show
        // or hide call; passing null clears it.
        animator.setListener(animatorEnd);
        animator.start();
    }

    /**
     * 隐藏：透明度降到 0 后 GONE
     */
    public static void hide(View view, long duration) {
        if (view == null) {
            return;
        }
        // Uses the same shared ViewPropertyAnimator as show, so this listener replaces show's end
        // callback if a hide starts before a show has finished.
        view.animate().alpha(0F).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        }).start();
    }
}
