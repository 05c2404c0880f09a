/*
 * Sets the badge count through a content provider call that carries only the count, with no
 * package or class. Failures are printed and swallowed.
 */
package app.wallpaper.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * OPPO 桌面角标：通过桌面的 ContentProvider 设置
 */
public class OppoBadge {

    public static void setBadgeCount(Context context, int count) {
        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", count);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
