/*
 * Eases the wheel onto an aligned position on a timer. Each run moves WheelView.totalScrollY by a
 * tenth of the remaining offset, at least one pixel, and posts a redraw. When nothing remains, the
 * task cancels scrolling and posts MSG_SCROLL_END.
 */
package app.widget.core.ui.wheel;

import com.sytenia.widget.view.wheelview.WheelView;

import java.util.TimerTask;

public final class ScrollTask extends TimerTask {

    public final WheelView wheelView;
    public int offset;
    public int remainingDistance;
    public int step = 0;

    public ScrollTask(WheelView wheelView, int offset) {
        super();
        this.wheelView = wheelView;
        this.offset = offset;
        // The max int value marks that the offset has not yet been copied in.
        this.remainingDistance = 2147483647;
    }

    @Override
    public final void run() {
        if (remainingDistance == 2147483647) {
            remainingDistance = offset;
        }
        // Truncation makes small remainders step 0, so ±1 is forced to finish. Example: offset 35
        // steps 3, then 3 (32 × 0.1), then 2, and ends with single pixels.
        step = (int) ((float) remainingDistance * 0.1F);
        if (step == 0) {
            if (remainingDistance < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }

        if (Math.abs(remainingDistance) <= 0) {
            wheelView.cancelScroll();
            wheelView.handler.sendEmptyMessage(WheelHandler.MSG_SCROLL_END);
        } else {
            wheelView.totalScrollY += step;
            wheelView.handler.sendEmptyMessage(WheelHandler.MSG_INVALIDATE);
            remainingDistance -= step;
        }
    }
}
