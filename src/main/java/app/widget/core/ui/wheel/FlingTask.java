/*
 * Decelerates a fling on a timer. Each run shifts WheelView.totalScrollY by a hundredth of the
 * current velocity, moves the velocity 20 toward zero and posts a redraw. Once the speed falls to
 * 20 or less, the task cancels scrolling and posts MSG_FLING so the wheel can settle on an item.
 */
package app.widget.core.ui.wheel;

import com.sytenia.widget.view.wheelview.WheelView;

import java.util.TimerTask;

public final class FlingTask extends TimerTask {

    public final WheelView wheelView;
    public final float velocity;
    public float currentVelocity;

    public FlingTask(final WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocity = velocityY;
        // Integer.MAX_VALUE marks the first run; the starting velocity is clamped there, not here.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 2000F) {
                if (velocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocity;
            }
        }
        if (Math.abs(currentVelocity) >= 0F && Math.abs(currentVelocity) <= 20F)
        {
            wheelView.cancelScroll();
            wheelView.handler.sendEmptyMessage(WheelHandler.MSG_FLING);
            return;
        }
        // Example: a velocity of 2000 moves 20 px, then 1980 moves 19, and so on for about 99
        // runs. A positive (downward) velocity lowers totalScrollY.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        wheelView.totalScrollY -= i;
        if (!wheelView.loop) {
            float itemHeight = wheelView.itemHeight;
            // Without looping, the offset is pinned to the first item (-initPosition × itemHeight)
            // or to the last. The velocity is set to ±40, the decrement leaves ±20, and the next
            // run therefore stops.
            if (wheelView.totalScrollY <= (int) ((float) (-wheelView.initPosition) * itemHeight)) {
                currentVelocity = 40F;
                wheelView.totalScrollY = (int) ((float) (-wheelView.initPosition) * itemHeight);
            }
            else if (wheelView.totalScrollY >= (int) ((float) (wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight)) {
                wheelView.totalScrollY = (int) ((float) (wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight);
                currentVelocity = -40F;
            }
        }
        // Velocity moves toward zero from either sign.
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        wheelView.handler.sendEmptyMessage(WheelHandler.MSG_INVALIDATE);
    }
}
