package analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tendcloud.tenddata.TalkingDataSDK;

import app.log.Logger;

/**
 * Thin wrappers over TalkingDataSDK, so callers do not depend on the SDK directly.
 */
public class Analytics {
    public static String getDeviceId(Context context) {
        return TalkingDataSDK.getDeviceId(context);
    }

    public static String getOaid(Context context) {
        return TalkingDataSDK.getOAID(context);
    }

    /**
     * Reads the app id and channel from manifest meta-data. A missing key is passed on as the text
     * "null", because String.valueOf turns a null into that string.
     */
    public static void init(Application application) {
        try {
            Bundle bundle = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            TalkingDataSDK.initSDK(application,
                    String.valueOf(bundle.get("TD_APP_ID")),
                    String.valueOf(bundle.get("UMENG_CHANNEL")),
                    "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This runs even when the package lookup fails.
        TalkingDataSDK.setReportUncaughtExceptions(true);
    }

    public static void reportError(Context context, Throwable throwable) {
        TalkingDataSDK.onError(context, throwable);
    }

    public static void pageEnd(Context context, String name){
        TalkingDataSDK.onPageEnd(context, name);
    }

    public static void pageBegin(Context context, String name){
        TalkingDataSDK.onPageBegin(context, name);
    }

    /** 事件标签里的机型信息（品牌 + 型号） */
    public static String PAGE_NAME = Build.BRAND + " " + Build.MODEL;
    public static String DEVICE_INFO = PAGE_NAME;

    private static final String TAG = "Analytics";

    /** 上报事件 */
    public static void logEvent(Context context, String event) {
        Logger.info(TAG, "event: " + event);
    }

    public static void onEvent(Context context, String event) {
        logEvent(context, event);
    }

    public static void report(Context context, String event) {
        logEvent(context, event);
    }

    /** 上报带标签的事件 */
    public static void logEventWithLabel(Context context, String event, String label) {
        Logger.info(TAG, "event: " + event + ", label: " + label);
    }

    public static void reportWithValue(Context context, String event, String label) {
        logEventWithLabel(context, event, label);
    }

    public static void report(Context context, String event, String label) {
        logEventWithLabel(context, event, label);
    }

}
