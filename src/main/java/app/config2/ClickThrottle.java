/*
 * Detects a second press within two seconds, such as for press-back-again-to-exit.
 */
package app.config2;

import android.os.SystemClock;

/**
 * 两次点击间隔判断（再按一次退出）
 */
public final class ClickThrottle {

    /** 两次点击的最大间隔 */
    private static final long INTERVAL = 2000;
    private static long sLastClickTime;

    private ClickThrottle() {
    }

    /**
     * 距上一次调用不到 2 秒时返回 true
     */
    public static boolean isRapidClick() {
        long now = SystemClock.uptimeMillis();
        // Example: the first call at 1000 ms stores 1000 and returns false. A call at 2500 is 1500
        // apart, so it returns true and resets the time to 0.
        boolean rapid = sLastClickTime != 0 && now - sLastClickTime < INTERVAL;
        // After a rapid pair, the stored time is reset, so a third quick press starts a new pair
        // instead of counting again.
        sLastClickTime = rapid ? 0 : now;
        return rapid;
    }
}
