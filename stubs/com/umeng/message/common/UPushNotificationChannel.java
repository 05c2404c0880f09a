// Stand-in for Umeng push (com.umeng.message.common) UPushNotificationChannel: the default notification
// channel for pushed messages (Android 8.0+), created on first use.
package com.umeng.message.common;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class UPushNotificationChannel {

    static final String DEFAULT_CHANNEL_ID = "upush_default";

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel getDefaultMode(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = nm.getNotificationChannel(DEFAULT_CHANNEL_ID);
        if (channel == null) {
            channel = new NotificationChannel(DEFAULT_CHANNEL_ID, "推送通知", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
        }
        return channel;
    }
}
