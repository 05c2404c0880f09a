package com.obtenia.sdk.tools;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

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
        // With zero duration the view is shown at once, without animating, and the end listener is
        // never called.
        if (duration == 0) {
            return;
        }

        // Always starts from fully transparent, whatever the view's current alpha.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
        animator.setDuration(duration);

        if (animatorEnd != null) {
            animator.addListener(animatorEnd);
        }
        animator.start();
    }
}
