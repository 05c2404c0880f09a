// Stand-in for Umeng push (com.umeng.message) UmengMessageHandler: handles a pushed message. The
// default shows a notification message on the default channel; custom messages are left to the app.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    static final String ACTION_DISMISS = "com.umeng.message.action.DISMISS";

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        // The sound mode and notification count set on PushAgent are not applied here, though the
        // Umeng SDK applies them. Each message gets its own id from the clock, so notifications
        // pile up.
        Notification notification = getNotification(context, msg);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify((int) SystemClock.elapsedRealtime(), notification);
        UTrack.getInstance(context).trackMsgShow(msg, notification);
    }

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, UPushNotificationChannel.getDefaultMode(context).getId());
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        Notification notification = builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setAutoCancel(true)
                .build();
        notification.deleteIntent = getDismissPendingIntent(context, msg);
        return notification;
    }

    /** 通知被划掉时发出的广播（只发给本应用） */
    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        Intent intent = new Intent(ACTION_DISMISS).setPackage(context.getPackageName());
        intent.putExtra("body", msg.getRaw().toString());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, flags);
    }
}
