/*
 * Draws three filled circles centred in the view. Each grows from the centre to half the smaller
 * side and fades as it grows, a third of a cycle after the one before. Timing comes from
 * SystemClock.uptimeMillis rather than an animator: onDraw asks for the next frame itself while
 * the view is visible and attached, and onVisibilityChanged starts the loop again when the view
 * becomes visible.
 */
package com.sytenia.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.iconelf.R;

/**
 *    desc   : 向外扩散的水波纹提示，可见时一直播放
 */
public final class RippleView extends View {

    /** 一圈波纹从中心扩散到边缘的时间 */
    private static final long DURATION = 2000;
    /** 同时存在的波纹数 */
    private static final int COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;

    public RippleView(@NonNull Context context) {
        this(context, null);
    }

    public RippleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        // Colour from ripple_color, white by default; its alpha is the starting point for the
        // fade.
        color = array.getColor(R.styleable.RippleView_ripple_color, Color.WHITE);
        array.recycle();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // With no size yet, nothing is drawn and no next frame is requested, so the loop waits
        // until something invalidates the view.
        if (maxRadius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < COUNT; i++) {
            // 每圈错开 1/COUNT 个周期
            float fraction = ((now + i * DURATION / COUNT) % DURATION) / (float) DURATION;
            paint.setColor(color);
            // Alpha falls from 0.6 of the colour's alpha to 0: white at fraction 0.5 gives 255 *
            // 0.5 * 0.6 = 76.
            paint.setAlpha((int) (Color.alpha(color) * (1 - fraction) * 0.6f));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
        // Hiding or detaching the view ends the frame loop.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // The redraw restarts the loop, because onDraw asks for the next frame again.
            invalidate();
        }
    }
}
