/*
 * Gives the PendingIntent flags for the running Android version.
 */
package app.compat;

import android.app.PendingIntent;
import android.os.Build;

/**
 * 各系统版本可用的 PendingIntent 标志
 */
public final class PendingIntentCompat {

    private PendingIntentCompat() {
    }

    public static int getPendingIntentFlags() {
        // FLAG_IMMUTABLE exists from API 23 (M). Older versions get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
