package analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tendcloud.tenddata.TalkingDataSDK;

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


}
