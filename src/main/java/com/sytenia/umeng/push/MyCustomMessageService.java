package com.sytenia.umeng.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import app.log.Logger;

public class MyCustomMessageService extends UmengMessageService {
    private static final String TAG = "MyCustomMessageService";

    /**
     * Custom messages are only logged; nothing else is done with them.
     */
    private void handleCustomMessage(UMessage msg) {
        Logger.verbose(TAG, "handleCustomMessage: " + msg.getRaw().toString());
    }

    private void showNotification(UMessage msg) {
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0适配channel
            NotificationChannel channel = UPushNotificationChannel.getDefaultMode(this);
            builder = new Notification.Builder(this, channel.getId());
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentTitle(msg.title)
            .setContentText(msg.text)
            .setTicker(msg.ticker)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true);
        // The delete and click intents are set on the built notification as fields, not through
        // the builder.
        Notification notification = builder.getNotification();
        PendingIntent clickIntent = buildClickIntent(this, msg);
        notification.deleteIntent = buildDismissIntent(this, msg);
        notification.contentIntent = clickIntent;

        // Elapsed time truncated to int serves as the ID, so each message normally gets its own
        // notification instead of replacing the last one.
        int notifyId = (int) SystemClock.elapsedRealtime();
        nm.notify(notifyId, notification);
        UTrack.getInstance().trackMsgShow(msg, notification);
    }

    /**
     * 通知事件被点击产生的pendingIntent
     */
    public PendingIntent buildClickIntent(Context context, UMessage msg) {
        Intent clickIntent = new Intent(context, MyCustomNotificationClickActivity.class);
        clickIntent.setPackage(context.getPackageName());
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.putExtra("body", msg.getRaw().toString());

        // FLAG_CANCEL_CURRENT and a time-based request code give each message its own
        // PendingIntent. FLAG_IMMUTABLE exists only from API 23.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), clickIntent, flags);
    }

    public PendingIntent buildDismissIntent(Context context, UMessage msg) {
        return new UmengMessageHandler().getDismissPendingIntent(context, msg);
    }

    /**
     * The body extra carries the message JSON. If it is missing or malformed, an exception is
     * thrown and the message is dropped. Display types other than notification and custom are
     * ignored.
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        Logger.verbose(TAG, "onMessage");
        String message = "";
        try {
            message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));

            if ("notification".equals(msg.display_type)) {
                showNotification(msg);
            } else if ("custom".equals(msg.display_type)) {
                handleCustomMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
