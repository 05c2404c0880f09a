/*
 * A toggle drawn by hand: a rounded track that blends from the unchecked grey to the checked
 * colour, with a white thumb and a tinted border sliding along it. The checked flag is the state
 * and progress is its drawn position from 0 to 1. setChecked animates progress over 200 ms when
 * attached and sets it directly otherwise, and onDraw reads progress for both the colours and the
 * thumb position. Taps reach setChecked through the view's own OnClickListener, set in the
 * constructor.
 */
package com.sytenia.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *    desc   : 开关按钮，点击切换，带滑动动画
 */
public final class SwitchButton extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean checked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    /** 0 = off, 1 = on */
    private float progress;
    @ColorInt
    private int checkedColor = 0xFF5A8DDF;
    @ColorInt
    private int checkedDarkColor = 0xFF3D71C4;
    @ColorInt
    private int uncheckedColor = 0xFFDDDDDD;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(@NonNull Context context) {
        this(context, null);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // The view listens to its own clicks; a later setOnClickListener replaces this listener
        // and taps no longer toggle.
        setOnClickListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants 50x30 dp. resolveSize uses an exact spec as given, caps the size under AT_MOST and
        // keeps the wanted size when unspecified.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A radius of half the inner height gives the track round ends.
        float radius = height / 2;
        // 轨道
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(uncheckedColor, checkedColor, progress));
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 圆点
        float border = height / 15;
        // The thumb centre moves from left + radius at 0 to left + width - radius at 1: in a
        // 150x90 px area, from 45 to 105.
        float cx = left + radius + (width - height) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, radius - border, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border / 2);
        paint.setColor(blend(uncheckedColor, checkedDarkColor, progress));
        canvas.drawCircle(cx, top + radius, radius - border, paint);
    }

    /**
     * Linear blend of each channel, truncated: red halfway from 0xDD to 0x5A is 221 + (90 - 221) *
     * 0.5 = 155.5, so 155.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void onClick(View view) {
        // performClick calls the listener even on a disabled view, so the check is made here.
        if (!isEnabled()) {
            return;
        }
        setChecked(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state (animated when attached) and reports a change to the listener */
    public void setChecked(boolean checked) {
        // Setting the same state starts no animation and does not call the listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // The new animation starts from wherever progress stopped, so a quick second tap turns
        // back smoothly from mid-slide.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1 : 0;
        if (isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            // Without a window, progress jumps straight to its end value.
            progress = target;
            invalidate();
        }
        // The listener is called at once, before the animation ends, and also when setChecked is
        // called from code.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /** Track colour and border colour of the checked state */
    public void setColor(@ColorInt int checkedColor, @ColorInt int checkedDarkColor) {
        // Takes effect on the next draw, blended by progress like the default colours.
        this.checkedColor = checkedColor;
        this.checkedDarkColor = checkedDarkColor;
        invalidate();
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
