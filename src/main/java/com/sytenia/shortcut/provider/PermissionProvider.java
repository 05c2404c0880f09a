/*
 * Answers, through ContentProvider.call, whether this process may send the launcher's
 * install-shortcut broadcast under a Huawei permission manager. init forces the provider component
 * to enabled, authority builds the content URI string from the package name, and call answers only
 * method "mp" with a Bundle whose "kp" boolean comes from a reflective check. The data methods are
 * inert: query, getType and insert return null, delete and update report zero rows.
 */
package com.sytenia.shortcut.provider;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 在应用自己的进程里回答华为“创建桌面快捷方式”权限：call("mp") 返回 Bundle{"kp": 是否允许}
 */
public class PermissionProvider extends ContentProvider {

    private static final String METHOD_PERMISSION = "mp";
    private static final String KEY_PERMISSION = "kp";

    /** 确保 Provider 组件处于启用状态 */
    public static void init(Application application) {
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        application.getPackageManager().setComponentEnabledSetting(
                new ComponentName(application, PermissionProvider.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static String authority(Context context) {
        return "content://" + context.getPackageName() + ".permission";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Any other method name gets null instead of a Bundle, so callers must check for null.
        if (!METHOD_PERMISSION.equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean(KEY_PERMISSION, canSendShortcut(getContext()));
        return result;
    }

    /** 华为系统的权限管理；没有这个类（非华为）时视为允许 */
    private static boolean canSendShortcut(Context context) {
        try {
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            Class<?> clazz = Class.forName("com.huawei.hsm.permission.PermissionManager");
            // The static method is invoked with a null receiver, passing this context and an
            // INSTALL_SHORTCUT intent.
            Object result = clazz.getMethod("canSendBroadcast", Context.class, Intent.class).invoke(null, context, intent);
            // A null or non-Boolean result counts as allowed; only a Boolean false denies.
            return !(result instanceof Boolean) || (Boolean) result;
        } catch (ClassNotFoundException e) {
            return true;
        } catch (Throwable e) {
            // Any other failure, such as a missing method or one that throws, answers not allowed.
            return false;
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
