/*
 * Gives implementers posting helpers on one main-thread Handler shared by all of them. Every post
 * goes through postAtTime with the implementer itself as token, so removeCallbacks() with no
 * argument clears only that implementer's pending work.
 */
package lib.core.base.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 主线程 Handler 方法
 */
public interface HandlerAction {

    /**
     * A single static Handler on the main looper, so every implementer posts to the UI thread.
     */
    Handler HANDLER = new Handler(Looper.getMainLooper());

    default Handler getHandler() {
        return HANDLER;
    }

    default boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        // Negative delays are treated as 0, so the runnable is posted at the current uptime.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return postAtTime(runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    default boolean postAtTime(Runnable runnable, long uptimeMillis) {
        // 用自己作为 token，移除时只移除自己的
        return HANDLER.postAtTime(runnable, this, uptimeMillis);
    }

    default void removeCallbacks(Runnable runnable) {
        // Not scoped by token: it removes this runnable's pending posts no matter which
        // implementer posted them.
        HANDLER.removeCallbacks(runnable);
    }

    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
