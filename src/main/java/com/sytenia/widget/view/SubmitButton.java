/*
 * A button that hides its text and draws an icon in the text colour: a spinning 270° arc for
 * progress, a check mark for success and a cross for error. changeState saves the text only when
 * leaving the normal state, so moving between progress, success and error keeps the original text,
 * and reset puts it back. showError schedules reset through one Runnable; every state change,
 * every reset and detaching remove that Runnable first.
 */
package com.sytenia.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 *    desc   : 提交按钮：进度、成功、失败三种状态
 */
public final class SubmitButton extends AppCompatButton {

    private static final int STATE_NONE = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_SUCCEED = 2;
    private static final int STATE_ERROR = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    /**
     * A single Runnable instance, so removeCallbacks can find the one that was posted.
     */
    private final Runnable resetRunnable = this::reset;
    private int state = STATE_NONE;
    /** 状态期间隐藏的文字 */
    private CharSequence savedText;

    public SubmitButton(@NonNull Context context) {
        super(context);
    }

    public SubmitButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 显示进度：文字隐藏，不能点击 */
    public void showProgress() {
        changeState(STATE_PROGRESS);
    }

    /** 显示成功（对勾） */
    public void showSucceed() {
        changeState(STATE_SUCCEED);
    }

    /** 显示失败（叉号），delayMillis 后恢复原样 */
    public void showError(long delayMillis) {
        changeState(STATE_ERROR);
        postDelayed(resetRunnable, delayMillis);
    }

    /** 回到普通状态 */
    public void reset() {
        // The pending reset is removed first, so a manual reset is not followed by a late one; in
        // the normal state nothing else happens.
        removeCallbacks(resetRunnable);
        if (state == STATE_NONE) {
            return;
        }
        state = STATE_NONE;
        setText(savedText);
        savedText = null;
        setEnabled(true);
        invalidate();
    }

    private void changeState(int newState) {
        removeCallbacks(resetRunnable);
        // Text is saved only from the normal state; saving it again from progress would store the
        // empty string.
        if (state == STATE_NONE) {
            savedText = getText();
            setText("");
        }
        state = newState;
        // Only progress disables the button; the success and error states stay clickable.
        setEnabled(newState != STATE_PROGRESS);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_NONE) {
            return;
        }
        // The icon fits a centred square half the smaller side: a 200x100 px button gives a 50 px
        // square and a 6.25 px stroke.
        float size = Math.min(getWidth(), getHeight()) * 0.5f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 8);
        // getCurrentTextColor gives the text colour for the current drawable state, so the icon
        // follows enabled and pressed colours.
        paint.setColor(getCurrentTextColor());
        rect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        path.reset();
        switch (state) {
            case STATE_PROGRESS:
                // 转动的圆弧
                float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
                canvas.drawArc(rect, start, 270, false, paint);
                // Asks for the next frame only while the state is progress.
                postInvalidateOnAnimation();
                break;
            case STATE_SUCCEED:
                // Check mark: from the left middle down to a point just left of centre near the
                // bottom, then up to near the top right.
                path.moveTo(rect.left, cy);
                path.lineTo(cx - size / 8, rect.bottom - size / 8);
                path.lineTo(rect.right, rect.top + size / 8);
                canvas.drawPath(path, paint);
                break;
            case STATE_ERROR:
                // The cross is the two diagonals of the square.
                canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
                canvas.drawLine(rect.right, rect.top, rect.left, rect.bottom, paint);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A pending reset is dropped on detach, while the state itself is left as it is.
        removeCallbacks(resetRunnable);
        super.onDetachedFromWindow();
    }
}
