/*
 * Supplies the SDK's context and turns files into shareable content URIs through FileProvider,
 * using an authority built from the host package name plus the fixed suffix ".obtenia.provider".
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.obtenia.sdk.ObteniaAdSdk;

import java.io.File;

public class ContextHelper {
    public static Context getContext() {
        return ObteniaAdSdk.getContext();
    }

    public static String getFileProviderAuthority() {
        return getContext().getPackageName() + ".obtenia.provider";
    }

    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(getContext(), getFileProviderAuthority(), file);
    }
}
