/*
 * Background service that watches package installs and system download events. Both receivers are
 * registered in onCreate and unregistered in onDestroy, so they live as long as the service. When
 * the download whose id UpdaterManager recorded completes, the file's URI is handed to
 * UpdaterManager for installation. Package added or replaced broadcasts are only logged.
 * In-process clients that bind get a LocalBinder, which returns the service itself.
 */
package com.obtenia.sdk.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.obtenia.sdk.download.UpdaterManager;
import app.log.Logger;

import lib.core.base.action.HandlerAction;

public class LocalService extends Service implements HandlerAction {

    private static final String TAG = LocalService.class.getSimpleName();

    /**
     * Both package actions share one handler and differ only in the log prefix.
     */
    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                onReceiveAction(context, intent, "install added. packageName is ");
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                onReceiveAction(context, intent, "install replaced. packageName is ");
            }
        }
    };

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // A missing extra yields -1. Only the id matching UpdaterManager.getDownloadId
                // triggers installation, so other downloads are ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == UpdaterManager.getDownloadId(context)) {
                    Logger.log(TAG, "download complete. downloadId is " + downloadId);
                    installApk(context, downloadId);
                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                // Clicking the download notification opens the system download list; NEW_TASK is
                // needed because a service context has no task of its own.
                context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerInstallReceiver();
        registerDownloadReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
        unregisterReceiver(installReceiver);
        unregisterReceiver(downloadReceiver);
    }

    private void registerInstallReceiver() {
        // 注册广播接收器
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        updateFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and a filter that names no scheme would
        // not match intents that have data.
        updateFilter.addDataScheme("package");
        registerReceiver(installReceiver, updateFilter);
    }

    private void registerDownloadReceiver() {
        // 注册广播接收器
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        updateFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(downloadReceiver, updateFilter);
    }

    private void onReceiveAction(Context context, Intent intent, String logInfo) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // For a package: URI, the scheme-specific part is the package name; for example,
        // package:com.example.app yields com.example.app.
        String packName = uri.getSchemeSpecificPart();
        Logger.log(TAG, logInfo + packName);
    }

    /**
     * Asks DownloadManager for the finished file's URI. A null context, manager or URI returns
     * without installing; otherwise installation is handed to UpdaterManager.
     */
    private void installApk(Context context, long downloadId) {
        if (context == null) {
            Logger.log(TAG, "installApk: context is null.");
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            Logger.log(TAG, "installApk: manager is null.");
            return;
        }
        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadId);
        Logger.log(TAG, "installApk: downloadFileUri = " + downloadFileUri);
        if (downloadFileUri != null) {
            UpdaterManager.installApk(context, downloadFileUri);
        }
    }


    // binder
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance so a client in the same process can call the service
         * directly.
         */
        public LocalService getService() {
            return LocalService.this;
        }
    }

    /**
     * A single binder is created with the service and returned by every onBind.
     */
    private final IBinder binder = new LocalBinder();

}
