/*
 * Writes OAID diagnostics to the Android info log under one tag, but only while the static flag is
 * on.
 */
package com.obtenia.sdk.core.device.oaid;

import android.util.Log;

public final class OaidLogger {
    private static boolean enable = false;

    private static final String TAG = "OAID";

    public static void log(Object msg) {
        if (!enable) {
            return;
        }
        // A placeholder keeps toString from being called on null.
        if (msg == null) {
            msg = "<null>";
        }
        Log.i(TAG, msg.toString());
    }
}
