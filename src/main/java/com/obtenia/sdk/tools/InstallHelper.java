/*
 * Builds and starts an ACTION_VIEW intent that hands an APK file to the system package installer
 * through the SDK's context; a separate check reports whether a specific third-party SDK class can
 * be loaded.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.obtenia.sdk.ObteniaAdSdk;

import java.io.File;

public class InstallHelper {

    public final static String TAG = "InstallHelper";

    public static Intent createInstallIntent(final File file) {
        Context context = ObteniaAdSdk.getContext();
        final Intent intent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".obtenia.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        // NEW_TASK lets startActivity succeed when the SDK context is not an Activity.
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive").addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    public static void install(final File file) {
        ObteniaAdSdk.getContext().startActivity(createInstallIntent(file));
    }

    /**
     * Detection is by reflective class lookup, so the result reflects what is bundled in this app,
     * not what is installed on the device.
     */
    public static boolean isWxSdkAvailable() {
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
            return true;
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }
}
