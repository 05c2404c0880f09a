/*
 * Asks the launcher to pin the given widget provider on API 26 and later. When pinning is
 * supported, requestPinAppWidget receives a broadcast PendingIntent carrying ACTION_PIN_WIDGET,
 * which the system sends once the widget is placed. When pinning is unsupported the method returns
 * silently, so callers get no signal either way.
 */
package app.widget.core.pin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.compat.PendingIntentCompat;

public class WidgetPinner {

    public static final String PREFIX = "a";
    public static final String ACTION_PIN_WIDGET = "action_create_app_widget";

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void pinAppWidget(@NonNull Context context, @NonNull Class<?> clz) {
        AppWidgetManager appWidgetManager = (AppWidgetManager) context.getSystemService(Context.APPWIDGET_SERVICE);
        ComponentName componentName = new ComponentName(context, clz);
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            // Request code 0 and a fixed action mean repeated calls map to the same PendingIntent,
            // with its update behaviour set by PendingIntentCompat's flags.
            appWidgetManager.requestPinAppWidget(componentName, null, PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_PIN_WIDGET), PendingIntentCompat.getPendingIntentFlags()));
        }
    }
}
