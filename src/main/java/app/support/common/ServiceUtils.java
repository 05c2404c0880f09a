/*
 * Starts or stops an Android service by class, but only after checking the running-services list.
 * A start is skipped when the class is already listed, and a stop is skipped when it is not. The
 * check matches the service's fully qualified class name.
 */
package app.support.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.List;

public class ServiceUtils {

    public static boolean isServiceRunning(Context ctx, String serviceName) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        // Only the first 100 running services the system returns are compared, each matched on its
        // component class name.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static void startService(@NonNull Context ctx, @NonNull Class<?> serviceClass) {
        String serviceName = serviceClass.getName();

        if (isServiceRunning(ctx, serviceName)) {
            return;
        }

        Intent intent = new Intent(ctx, serviceClass);

        // From API 26 on, the service is started as a foreground service, and the platform then
        // expects it to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(intent);
        } else {
            ctx.startService(intent);
        }

    }

    public static void stopService(@NonNull Context ctx, @NonNull Class<?> serviceClass) {
        String serviceName = serviceClass.getName();
        if (!isServiceRunning(ctx, serviceName)) {
            return;
        }

        Intent intent = new Intent(ctx, serviceClass);
        ctx.stopService(intent);
    }

}
