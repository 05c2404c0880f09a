/*
 * Shows a vertical picker of items and derives the selected one from totalScrollY, a pixel offset
 * counted from the initPosition item. Finger drags change that offset directly in onTouchEvent.
 * Flings, snap-backs and taps instead schedule a FlingTask or ScrollTask on one daemon executor
 * shared by every wheel. The field future holds the single task in flight, and each scheduling
 * path calls cancelScroll first. In loop mode positions wrap modulo the item count; otherwise they
 * clamp to the first and last item. onScrollEnd posts selectionNotifier to the UI thread 200 ms
 * later, and only when a listener is set.
 */
package com.sytenia.widget.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.widget.core.ui.wheel.FlingListener;
import app.widget.core.ui.wheel.FlingTask;
import app.widget.core.ui.wheel.ScrollTask;
import app.widget.core.ui.wheel.SelectionNotifier;
import app.widget.core.ui.wheel.WheelHandler;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 *    desc   : 滚轮选择器（可循环）。Timer tasks move totalScrollY; WheelHandler redraws on the UI thread.
 */
public class WheelView extends View {

    public enum ScrollState {
        CLICK, FLING, DRAG
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    /** 可见的条目数（奇数，中间一条为选中） */
    private static final int VISIBLE_COUNT = 7;

    public final WheelHandler handler;
    /**
     * Pixels scrolled away from the initPosition item, where one itemHeight equals one item. A
     * positive value moves toward later positions: dragging the finger up makes dy positive.
     */
    public int totalScrollY;
    public boolean loop = true;
    /**
     * Set in the constructor to 2.2 times the 18sp text size. Measuring, drawing and every
     * position calculation divide by it.
     */
    public float itemHeight;
    public int initPosition;
    public List<?> items;
    public OnItemSelectedListener onItemSelectedListener;

    /** 所有滚轮共用的定时线程（守护线程，不拖住进程退出） */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WheelView");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The scroll task in flight, or null. cancelScroll clears it before any new task is scheduled.
     */
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final SelectionNotifier selectionNotifier = new SelectionNotifier(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Raw screen Y of the last consumed touch point. After a move it also keeps the fraction that
     * the int truncation dropped.
     */
    private float lastY;
    /**
     * Wall-clock time of ACTION_DOWN, used at release to tell a tap (under 120 ms) from a drag.
     */
    private long downTime;

    public WheelView(@NonNull Context context) {
        this(context, null);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new FlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(2);
        itemHeight = textSize * 2.2f;
    }

    private int getCount() {
        return items == null ? 0 : items.size();
    }

    /** 按滚动距离换算的选中位置，不循环时限制在两端之间 */
    public int getSelectedPosition() {
        int count = getCount();
        if (count == 0) {
            return -1;
        }
        // Example: initPosition 2, itemHeight 100, totalScrollY 260 gives round(2.6) = 3, so
        // position 5. In loop mode with 4 items that is 5 % 4 = 1. For totalScrollY -340 the
        // position is 2 - 3 = -1, and adding count turns it into 3.
        int position = initPosition + Math.round(totalScrollY / itemHeight);
        if (loop) {
            position %= count;
            if (position < 0) {
                position += count;
            }
        } else {
            // Without looping, scrolling past either end keeps returning the first or last index.
            position = Math.max(0, Math.min(count - 1, position));
        }
        return position;
    }

    public Object getSelectedItem() {
        int position = getSelectedPosition();
        // Returns null when there are no items, because getSelectedPosition returns -1 then.
        return position < 0 ? null : items.get(position);
    }

    public void fling(float velocityY) {
        cancelScroll();
        // Runs the fling every 5 ms with no initial delay. The cancel before it ensures two tasks
        // never move the same wheel.
        future = executor.scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** 滚到最近的条目正中 */
    public void smoothScroll(ScrollState state) {
        cancelScroll();
        if (state == ScrollState.FLING || state == ScrollState.DRAG) {
            // The double modulo maps negative scroll into [0, itemHeight). Example with itemHeight
            // 100: totalScrollY -30 gives 70, which is over half, so the offset is +30 and the
            // wheel lands on 0. totalScrollY 30 gives -30, which also lands on 0. A CLICK state
            // only cancels and schedules nothing.
            int offset = (int) ((totalScrollY % itemHeight + itemHeight) % itemHeight);
            if (offset > itemHeight / 2f) {
                offset = (int) (itemHeight - offset);
            } else {
                offset = -offset;
            }
            // ScrollTask receives the signed pixel distance to the nearest item centre and runs
            // every 10 ms.
            future = executor.scheduleWithFixedDelay(new ScrollTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
        }
    }

    public void cancelScroll() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) also interrupts the task if it is running on the executor thread.
            future.cancel(true);
            future = null;
        }
    }

    public void onScrollEnd() {
        if (onItemSelectedListener != null) {
            // View.postDelayed runs the notifier on the UI thread 200 ms later. No listener means
            // nothing is posted.
            postDelayed(selectionNotifier, 200);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for room for 7 item heights. resolveSize lets an exact or smaller parent constraint
        // win.
        int height = (int) (itemHeight * VISIBLE_COUNT);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // change counts the whole items scrolled and offset keeps the remainder in [0,
        // itemHeight). Example: totalScrollY -30 with itemHeight 100 gives change -1 and offset
        // 70. Row 0 (initPosition - 1) is drawn 70 px above centre and initPosition 30 px below
        // it.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the text baseline so glyphs are centred vertically on y and not sitting on it.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        // With VISIBLE_COUNT 7 this runs i from -4 to 4. The extra row on each side fills the gap
        // left when rows are part-way scrolled.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int position = initPosition + change + i;
            if (loop) {
                // Wraps negative positions as well, so -1 becomes count - 1.
                position = ((position % count) + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // 离中心越远越淡
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_COUNT / 2f)));
            textPaint.setColor(0xFF333333);
            textPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            canvas.drawText(String.valueOf(items.get(position)), centerX, y + baseline, textPaint);
        }
        // Two lines frame the centre row, which is the selected slot.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            // With no items the view does not consume touches.
            return super.onTouchEvent(event);
        }
        if (gestureDetector.onTouchEvent(event)) {
            // Events the gesture detector consumes skip the manual drag handling below.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelScroll();
                lastY = event.getRawY();
                downTime = System.currentTimeMillis();
                // Stops scrolling parents from stealing the drag until release.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                // lastY is reduced only by the truncated int part of dy, so the dropped fraction
                // carries into the next move and slow drags are not lost.
                lastY -= (int) dy;
                totalScrollY += (int) dy;
                if (!loop) {
                    // The bounds keep item 0 (top) or the last item (bottom) at the centre.
                    // Example: initPosition 2, 5 items, itemHeight 100 gives the range [-200,
                    // 200].
                    int top = (int) (-initPosition * itemHeight);
                    int bottom = (int) ((getCount() - 1 - initPosition) * itemHeight);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                // Reached on ACTION_UP, ACTION_CANCEL and any other action.
                if (System.currentTimeMillis() - downTime < 120) {
                    // 轻点：滚到点中的条目
                    cancelScroll();
                    // Counts the rows between the tap and the centre. Example: height 700,
                    // itemHeight 100, tap at y 560 gives round(2.1) = 2.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // Signed distance from the nearest item centre. With totalScrollY 130, offset
                    // is 30, and the scroll of 2*100 - 30 = 170 lands exactly on 300.
                    float offset = totalScrollY - Math.round(totalScrollY / itemHeight) * itemHeight;
                    future = executor.scheduleWithFixedDelay(
                            new ScrollTask(this, (int) (steps * itemHeight - offset)), 0, 10, TimeUnit.MILLISECONDS);
                } else {
                    smoothScroll(ScrollState.DRAG);
                }
                // Gives interception back to the parent once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops any scheduled task, so the shared executor no longer moves a detached view.
        cancelScroll();
        super.onDetachedFromWindow();
    }
}
