package e.m.c;

import android.util.Log;

/**
 * Stand-in for EasyHttp's EasyLog: prints request logs when logging is on.
 */
public final class d_2 {

    private static final String TAG = "EasyHttp";

    public static void a(String text) {
        if (b_2.f().isLogEnabled() && text != null) {
            Log.d(TAG, text);
        }
    }
}
