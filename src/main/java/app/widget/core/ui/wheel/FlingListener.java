/*
 * Forwards each fling's vertical velocity to the wheel and consumes the gesture; both motion
 * events and the horizontal velocity are ignored.
 */
package app.widget.core.ui.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sytenia.widget.view.wheelview.WheelView;

public final class FlingListener extends GestureDetector.SimpleOnGestureListener {

    public final WheelView wheelView;

    public FlingListener(WheelView wheelView) {
        super();
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent paramMotionEvent1,
                                 MotionEvent paramMotionEvent2,
                                 float paramFloat1,
                                 float paramFloat2) {
        // paramFloat2 is velocityY in pixels per second, and returning true marks the fling as
        // handled.
        wheelView.fling(paramFloat2);
        return true;
    }
}
