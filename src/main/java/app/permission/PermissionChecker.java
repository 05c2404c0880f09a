/*
 * Decides whether this app may place home-screen shortcuts, and opens and rechecks the
 * notification settings. hasShortcutPermission picks one private checker by Build.BRAND or
 * RomInfo. Each checker returns one of the three STATUS codes by querying a content provider, a
 * secure setting or a reflected system API. Only STATUS_ALLOWED becomes true.
 * readShortcutPermission reads the same secure setting on its own scale. requestPermission and
 * handleActivityResult are linked by REQUEST_CODE_NOTIFICATION, and the handler re-reads the live
 * notification state instead of using the result code.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.sytenia.shortcut.provider.PermissionProvider;

import app.support.common.RomInfo;

import java.util.Objects;

@SuppressLint("ObsoleteSdkInt")
public class PermissionChecker {
    /**
     * Tri-state result of every private checker; hasShortcutPermission compares only against
     * STATUS_ALLOWED, so STATUS_UNKNOWN ends as false just like STATUS_DENIED.
     */
    private static final int STATUS_DENIED = 0;
    private static final int STATUS_ALLOWED = 1;
    private static final int STATUS_UNKNOWN = 2;

    /**
     * 华为方法
     */
    private static int checkSystemPermission(@NonNull Context context) {
        String model = Build.MODEL;
        // The two listed models skip every query and count as allowed.
        if (model.equals("DUA-AL00") || model.equals("DRA-AL00")) {
            return STATUS_ALLOWED;
        } else {
            // From API 29 the answer comes from this app's PermissionProvider through a call with
            // method "mp", read as boolean "kp"; the reflected path below then never runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // requireNonNull turns a null Bundle into an exception that the catch maps to
                    // STATUS_UNKNOWN; the literals 1 and 0 equal STATUS_ALLOWED and STATUS_DENIED.
                    return Objects.requireNonNull(context.getContentResolver().call(Uri.parse(PermissionProvider.authority(context)), "mp", null, null)).getBoolean("kp") ? 1 : 0;
                } catch (Throwable throwable) {
                    return STATUS_UNKNOWN;
                }
            }
            try {
                // Before API 29, a reflected permission manager is asked whether an
                // INSTALL_SHORTCUT broadcast from this context may be sent; a missing class or
                // method lands in the catch as STATUS_UNKNOWN.
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                Class<?> clazz = Class.forName("com.huawei.hsm.permission.PermissionManager");
                // The Class object is passed as receiver; for a static method Method.invoke
                // ignores it, and any other failure becomes STATUS_UNKNOWN.
                Object result = clazz.getMethod("canSendBroadcast", new Class[]{Context.class, Intent.class}).invoke(clazz, new Object[]{context, intent});
                if (result == null) {
                    return STATUS_UNKNOWN;
                }
                return ((Boolean) result).booleanValue() ? STATUS_ALLOWED : STATUS_DENIED;
            } catch (Throwable e) {
                e.printStackTrace();
                return STATUS_UNKNOWN;
            }
        }
    }

    /**
     * 荣耀方法
     */
    private static int checkHonorPermission(@NonNull Context context) {
        String packageName = context.getPackageName();
        String key = "checkHwPerm";
        Bundle arg = new Bundle();
        arg.putString("name_key", key);
        // Asks for user 0 and the given permission-type constant, with "name_key" set to
        // "checkHwPerm" in the argument Bundle.
        Bundle pmInfo = queryHonorPermissionInfo(packageName, 0, 16777216, arg);
        // A failed query yields an empty Bundle, so the default -1 applies; only 1 maps to
        // allowed, and this checker never reports STATUS_DENIED.
        int honorRet = pmInfo.getInt("return_result_key", -1);
        return honorRet == 1 ? STATUS_ALLOWED : STATUS_UNKNOWN;
    }

    /**
     * OPPO方法
     */
    private static int checkOppoPermission(@NonNull Context context) {
        // Below API 21 nothing is queried and the permission is assumed granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return STATUS_ALLOWED;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return STATUS_UNKNOWN;
        }
        String pkg = context.getPackageName();

        try {
            // Reads the secure setting through the settings content URI and scans each row's
            // "value" column for "<package>, 1" or "<package>, 0".
            Uri uri = Uri.parse("content://settings/secure/launcher_shortcut_permission_settings");
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return STATUS_UNKNOWN;
            }
            // The first row that matches decides: with package com.example.app, a value containing
            // "com.example.app, 1" returns allowed, "com.example.app, 0" returns denied.
            while (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                if (!TextUtils.isEmpty(value)) {
                    if (value.contains(pkg + ", 1")) {
                        cursor.close();
                        return STATUS_ALLOWED;
                    }
                    if (value.contains(pkg + ", 0")) {
                        cursor.close();
                        return STATUS_DENIED;
                    }
                }
            }
            // No row naming this package counts as allowed; only a null cursor or an exception
            // gives STATUS_UNKNOWN.
            cursor.close();
            return STATUS_ALLOWED;
        } catch (Throwable e) {
            e.printStackTrace();
            return STATUS_UNKNOWN;
        }
    }

    /**
     * True only when the checker chosen for this device reports STATUS_ALLOWED.
     */
    public static boolean hasShortcutPermission(@NonNull Context context) {
        String brand = Build.BRAND;
        // Checked first, so RomInfo.isHuawei() routes a device here even when Build.BRAND would
        // match a later branch or none.
        if (brand.equalsIgnoreCase("huawei") || RomInfo.isHuawei()) {
            return checkSystemPermission(context) == STATUS_ALLOWED;
        }

        if (brand.equalsIgnoreCase("honor")) {
            return checkHonorPermission(context) == STATUS_ALLOWED;
        }

        if (brand.equalsIgnoreCase("xiaomi") || brand.equalsIgnoreCase("redmi")) {
            return checkXiaomiPermission(context) == STATUS_ALLOWED;
        }

        if (brand.equalsIgnoreCase("oppo") || brand.equalsIgnoreCase("realme")) {
            return checkOppoPermission(context) == STATUS_ALLOWED;
        }

        if (brand.equalsIgnoreCase("vivo") || brand.equalsIgnoreCase("iqoo")) {
            return checkVivoPermission(context) == STATUS_ALLOWED;
        }

        // Brands without a dedicated checker are assumed to allow shortcuts.
        return true;
    }

    /**
     * VIVO方法
     */
    private static int checkVivoPermission(@NonNull Context context) {
        // Below API 21, and on API 28 exactly, the permission is assumed granted without a query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return STATUS_ALLOWED;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return STATUS_ALLOWED;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return STATUS_UNKNOWN;
        }
        // The launcher row is found by this app's "app_name" string, so the stored title must
        // equal the current resource text.
        int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        String appName = context.getResources().getString(id);
        try {
            // Filters the favorites rows by that title and itemType "30"; a row passes only when
            // its shortcutPermission column is 16.
            Cursor cursor = contentResolver.query(Uri.parse("content://com.bbk.launcher2.settings/favorites?notify=true"), null, "title = ? and itemType = ? ", new String[]{appName, "30"}, null);
            if (cursor == null) {
                return STATUS_UNKNOWN;
            }
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("shortcutPermission")) == 16) {
                    cursor.close();
                    return STATUS_ALLOWED;
                }
            }
            // Zero rows, or rows with other values, give STATUS_DENIED; only a null cursor or an
            // exception gives STATUS_UNKNOWN.
            cursor.close();
            return STATUS_DENIED;
        } catch (Throwable e) {
            return STATUS_UNKNOWN;
        }
    }

    /**
     * 小米方法
     */
    private static int checkXiaomiPermission(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return STATUS_ALLOWED;
        }
        try {
            // checkOp(int, int, String) is looked up on the runtime class of the "appops" service
            // and called with op code 10017, the calling uid and this package.
            Object systemService = context.getSystemService("appops");
            if (systemService == null) {
                return STATUS_UNKNOWN;
            }
            Class<?> clazz = systemService.getClass();
            Class<?>[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            // Outside an incoming Binder call, getCallingUid() returns this process's own uid.
            Object result = clazz.getMethod("checkOp", paramTypes).invoke(systemService, 10017, Binder.getCallingUid(), context.getPackageName());
            if (result == null) {
                return STATUS_UNKNOWN;
            }
            // 0 is AppOpsManager.MODE_ALLOWED; any other mode, such as 1, is reported as denied.
            return ((Integer) result).intValue() == 0 ? STATUS_ALLOWED : STATUS_DENIED;
        } catch (Throwable e) {
            return STATUS_UNKNOWN;
        }
    }

    /**
     * Gets the singleton via getInstance() and calls getHwPermissionInfo(String, int, long,
     * Bundle); any failure, including a missing class, returns an empty Bundle rather than null,
     * so callers can read keys with defaults.
     */
    private static Bundle queryHonorPermissionInfo(String pkgName, int userId, long permType, Bundle params) {
        Bundle result;
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.securitycenter.HwPermissionManager");
            Object manager = clazz.getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            result = (Bundle) clazz.getDeclaredMethod("getHwPermissionInfo", String.class, Integer.TYPE, Long.TYPE, Bundle.class).invoke(manager, pkgName, Integer.valueOf(userId), Long.valueOf(permType), params);
        } catch (Throwable e) {
            e.printStackTrace();
            result = new Bundle();
        }
        return result;
    }

    /**
     * Scans the same secure setting but on another scale: 0 when it contains "<package>, 1", -1
     * when it contains "<package>, 0", and 1 otherwise, including a null resolver, an empty value
     * or an exception.
     */
    public static int readShortcutPermission(@NonNull Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return 1;
        }
        try {
            String packageName = context.getApplicationContext().getPackageName();
            String value = Settings.Secure.getString(contentResolver, "launcher_shortcut_permission_settings");
            if (!TextUtils.isEmpty(value)) {
                if (value.contains(packageName + ", 1")) {
                    return 0;
                }
                if (value.contains(packageName + ", 0")) {
                    return -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /** 打开通知设置页的请求码 */
    private static final int REQUEST_CODE_NOTIFICATION = 1024;

    /**
     * 通知权限回调
     */
    public interface Callback {
        /**
         * onSuccess fires when notifications are enabled after returning from settings, onDenied
         * otherwise.
         */
        void onDenied();

        void onSuccess();
    }

    /**
     * 是否允许通知
     */
    public static boolean isGranted(@NonNull Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void requestPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        // From API 26 opens this app's notification settings page; earlier versions get the app
        // details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
        } catch (Exception e) {
            // If the chosen screen can't be started, the general settings screen is used with the
            // same request code, so handleActivityResult still reacts on return.
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_CODE_NOTIFICATION);
        }
    }

    /**
     * 从通知设置页返回后，按是否允许通知回调
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, Callback callback) {
        // resultCode and data go unused; the decision rests only on isGranted after returning.
        if (activity == null || requestCode != REQUEST_CODE_NOTIFICATION || callback == null) {
            return;
        }
        if (isGranted(activity)) {
            callback.onSuccess();
        } else {
            callback.onDenied();
        }
    }

}
