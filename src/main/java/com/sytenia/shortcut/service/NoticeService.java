package com.sytenia.shortcut.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.RequiresApi;

import com.sytenia.iconelf.R;
import com.sytenia.shortcut.receiver.PackageReceiver;

import app.log.Logger;
import app.compat.PendingIntentCompat;
import app.support.common.ChannelChecker;
import app.support.common.ResourceUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 前台服务，及其Notification
 */
public class NoticeService extends Service {
    /**
     * Both startForeground calls in this file, including the one in InnerService, use this same
     * notification ID.
     */
    private static final String TAG = NoticeService.class.getSimpleName();
    private static final int FOREGROUND_ID = -2020;
    /**
     * Set in onCreate. onDestroy unregisters it only when it is non-null.
     */
    private PackageReceiver packageReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Schedules a wake-up alarm that repeats about every 30 minutes of elapsed time, with the
     * first one an interval from now. AlarmManager replaces an existing alarm for an equal
     * PendingIntent, and the action and request code 0 never change here.
     */
    private void scheduleWakeAlarm() {
        Intent intent = new Intent("com.sytenia.iconelf.ACTION_ALARM_WAKE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntentCompat.getPendingIntentFlags());
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Without the service, no alarm is set, but onStartCommand still returns START_STICKY.
        if (alarmManager == null) {
            return;
        }
        long interval = AlarmManager.INTERVAL_HALF_HOUR;
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification createNotification() {
        String CHANNEL_ONE_ID = getPackageName();
        String CHANNEL_ONE_NAME = ChannelChecker.getChannel(getApplicationContext());
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription("");
        notificationChannel.enableLights(false); // 闪光
        notificationChannel.setShowBadge(true); // 显示角标
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET); // 设置锁屏可见 VISIBILITY_SECRET=隐藏
        long[] vibrationPattern = {0}; // 设置震动模式 delay,vibrate
        notificationChannel.enableVibration(false); // 是否使用
        notificationChannel.setVibrationPattern(vibrationPattern);
        notificationChannel.setSound(null, null);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(notificationChannel);
        }
        final String BUILDER = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? "android.app.Notification$Builder" : "androidx.core.app.NotificationCompat$Builder";
        try {
            // The constructor and each method are looked up by exact signature; a mismatch throws
            // and leads to the null return.
            Class<?> builderClass = Class.forName(BUILDER);
            Constructor<?> builderConstructor = builderClass.getConstructor(Context.class, String.class);
            Method setContentTitle = builderClass.getMethod("setContentTitle", CharSequence.class);
            Method setContentText = builderClass.getMethod("setContentText", CharSequence.class);
            Method setSmallIcon = builderClass.getMethod("setSmallIcon", int.class);
            Method build = builderClass.getMethod("build");

            Object builderInstance = builderConstructor.newInstance(this, CHANNEL_ONE_ID);
            setContentTitle.invoke(builderInstance, getResources().getText(R.string.mine_mine_notification_bar));
            setContentText.invoke(builderInstance, getResources().getText(R.string.mine_avoid_software_being_closed));
            // The icon is found by resource name at runtime rather than through R.
            setSmallIcon.invoke(builderInstance, ResourceUtils.getIdentifier(getApplicationContext(), "mipmap", "ic_launcher"));
            Notification notification = (Notification) build.invoke(builderInstance);
            return notification;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Its start calls startForeground with FOREGROUND_ID and a bare Notification, then stops
     * itself at once.
     */
    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(FOREGROUND_ID, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    private void registerReceiver() {
        packageReceiver = new PackageReceiver();
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        IntentFilter filter = new IntentFilter("com.sytenia.iconelf.ACTION_ALARM_WAKE");
        registerReceiver(packageReceiver, packageFilter);
        // The same receiver gets both package-added broadcasts and this service's own wake alarm.
        // Android 13+ 要求动态注册的自定义广播声明是否导出
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(packageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(packageReceiver, filter);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when onCreate never registered the receiver.
        if (packageReceiver == null) {
            return;
        }
        unregisterReceiver(packageReceiver);
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 18 to 25, InnerService is started before this service calls startForeground with
        // the same ID. On 26 and later, the channel notification is used, which can be null if
        // createNotification failed.
        int version = Build.VERSION.SDK_INT;
        if (version < 18) {
            startForeground(FOREGROUND_ID, new Notification());
        } else if (version < 26) {
            // InnerService 以同一 ID 前台启动后立即停止
            startService(new Intent(NoticeService.this, InnerService.class));
            startForeground(FOREGROUND_ID, new Notification());
        } else {
            startForeground(FOREGROUND_ID, createNotification());
        }
        // Every start reschedules the wake alarm. START_STICKY lets the system recreate the
        // service, with a null intent, after killing it.
        scheduleWakeAlarm();
        return START_STICKY;
    }
}
