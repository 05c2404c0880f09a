/*
 * Hands an APK to the system installer and reads back a stored download id.
 */
package com.obtenia.sdk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obtenia.sdk.tools.SpUtils;

public class UpdaterManager {
    private static final String TAG = "UpdaterManager";
    private static final String KEY_DOWNLOAD_ID = "downloadId";

    /**
     * 安装APK
     */
    public static void installApk(Context context, Uri uri) {
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open a content Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        context.startActivity(intent);
    }

    public static long getDownloadId(Context context) {
        // -1 means no id has been stored.
        return SpUtils.getLong(context, KEY_DOWNLOAD_ID, -1L);
    }
}
