/*
 * A WebView that acts as a nested scrolling child, so a scrolling parent can react to vertical
 * drags on the page. onTouchEvent turns each move into a vertical delta and offers it to the
 * parent before the page scrolls. It then reports the part the page cannot take at its top edge to
 * the parent. While the parent is moving things, the page's own gesture is cancelled, and it is
 * restarted with a synthetic down event once the parent stops. All nested-scroll calls go through
 * one NestedScrollingChildHelper.
 */
package com.obtenia.widget.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * Each constructor enables nested scrolling; while it is disabled the helper's dispatch calls
     * do nothing and return false.
     */
    public NestedScrollWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setNestedScrollingEnabled(true);
    }

    /**
     * Set after an ACTION_CANCEL was sent to the WebView because the parent took the drag; the
     * next move the parent leaves alone restarts the gesture with ACTION_DOWN.
     */
    private boolean isForwardingCancel;

    /**
     * How much WebView is not scrolling locally.
     */
    private int nestedOffsetY;

    /**
     * Y of the previous move in view coordinates, corrected for how far the parent shifted this
     * view in the window.
     */
    private int lastY;

    /**
     * Reused output arrays for the helper calls; index 1 holds the vertical value.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    private final NestedScrollingChildHelper nestedHelper = new NestedScrollingChildHelper(this);

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    /**
     * Offers vertical drags to the nested scrolling parent before and after the page scrolls.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // Copied before the offset below is applied, so moves are handed to the WebView with the
        // raw touch position plus only the offsets from this event.
        final MotionEvent eventCopy = MotionEvent.obtain(event);

        final int actionMasked = event.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }

        // Raw Y inside the view; because the view itself can move on screen during a drag, deltas
        // are corrected with scrollOffset.
        final int y = (int) event.getY();

        // Adds up how far the view has moved since ACTION_DOWN (reset just above), so down, up and
        // cancel events reach the WebView in the same coordinate frame.
        event.offsetLocation(0, nestedOffsetY);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                isForwardingCancel = false;
                lastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);

                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up: lastY 500 and y 480 give deltaY 20, which
                // scrolls the content down.
                int deltaY = lastY - y;

                // The parent may take part of the delta first; only the rest is left for the page.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    eventCopy.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                // Subtracting the window shift keeps the next delta from counting the view's own
                // movement as finger travel.
                lastY = y - scrollOffset[1];

                final int oldScrollY = getScrollY();

                final int scrolledDeltaY;
                final int unconsumedDeltaY;

                // Clamps at the top of the page. With oldScrollY 10 and deltaY -30, max(0, -20) -
                // 10 gives -10 scrolled and -20 unconsumed, and the -20 is passed to the parent.
                scrolledDeltaY = Math.max(0, oldScrollY + deltaY) - oldScrollY;
                unconsumedDeltaY = deltaY - scrolledDeltaY;

                if (dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedDeltaY, scrollOffset)) {
                    lastY -= scrollOffset[1];
                    eventCopy.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                // When the parent neither consumed anything nor moved the view, the WebView
                // handles the move itself. If it was cancelled earlier it first gets a down event,
                // and returnValue stays false for that move.
                if (scrollConsumed[1] == 0 && scrollOffset[1] == 0) {
                    if (isForwardingCancel) {
                        isForwardingCancel = false;
                        eventCopy.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(eventCopy);
                    } else {
                        returnValue = super.onTouchEvent(eventCopy);
                    }
                } else {
                    // Only one cancel is sent per takeover, so the WebView drops its in-progress
                    // gesture while the parent moves.
                    if (!isForwardingCancel) {
                        isForwardingCancel = true;
                        final MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        super.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    returnValue = false;
                }

                break;
            }
            // Pointer changes end the nested scroll just like up and cancel do.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
        }

        // The copy came from MotionEvent.obtain and must be recycled on every path.
        eventCopy.recycle();
        return returnValue;
    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }
}
