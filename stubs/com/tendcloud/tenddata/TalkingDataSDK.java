// Stand-in for TalkingData analytics (com.tendcloud.tenddata) TalkingDataSDK: an inert recorder.
// Nothing is sent; pages and errors are only logged. The device id is made here once per install;
// there is no OAID provider, so the OAID is empty.
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TalkingDataSDK {

    private static final String TAG = "TalkingDataSDK";
    private static volatile String appId;
    private static volatile String channel;
    private static volatile boolean reportUncaughtExceptions;

    public static void initSDK(Context context, String appId, String channel, String custom) {
        TalkingDataSDK.appId = appId;
        TalkingDataSDK.channel = channel;
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("td_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    public static void onError(Context context, Throwable throwable) {
        Log.d(TAG, "onError: " + throwable);
    }

    public static void onPageBegin(Context context, String name) {
        Log.d(TAG, "onPageBegin: " + name);
    }

    public static void onPageEnd(Context context, String name) {
        Log.d(TAG, "onPageEnd: " + name);
    }
}
