/*
 * Lets the wheel's timer tasks, which run on the Timer's thread, post redraw, fling-settle and
 * scroll-end work to be done on the thread whose Looper this Handler uses.
 */
package app.widget.core.ui.wheel;

import android.os.Handler;
import android.os.Message;

import com.sytenia.widget.view.wheelview.WheelView;

public final class WheelHandler extends Handler {

    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_FLING = 2000;
    public static final int MSG_SCROLL_END = 3000;

    public final WheelView wheelView;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        // Unknown codes are ignored. MSG_FLING starts a FLING-state smooth scroll after FlingTask
        // has stopped.
        switch (paramMessage.what) {
            case MSG_INVALIDATE: {
                wheelView.invalidate();
                break;
            }
            case MSG_FLING: {
                wheelView.smoothScroll(WheelView.ScrollState.FLING);
                break;
            }
            case MSG_SCROLL_END: {
                wheelView.onScrollEnd();
                break;
            }
        }
    }
}
