/*
 * Reads and opens the OPPO launcher's shortcut-permission setting. queryPermissionState scans the
 * launcher_shortcut_permission_settings rows in the secure settings provider for the given name
 * followed by ", 1" or ", 0". openPermissionSettings launches the launcher's shortcut settings
 * activity when it resolves.
 */
package app.wallpaper.shortcut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.log.Logger;

public class OppoShortcutPermission {
    /**
     * 查询OPPO机型桌面快捷方式权限状态
     * 1 开启 0 关闭 2 未知
     *
     * @param context       上下文
     * @param shortcutValue 要在设置值中匹配的名称
     * @return 权限状态
     */
    public static int queryPermissionState(Context context, String shortcutValue) {
        // 2 is returned whenever nothing decides otherwise: a missing resolver, a null cursor, a
        // thrown exception, or no row containing the name.
        int state = 2;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return state;
        }
        try {
            Uri uri = Uri.parse("content://settings/secure/launcher_shortcut_permission_settings");  //访问的URL
            String selection = null;// 查询字段
            String[] selectionArgs = null;      //查询参数
            String sortOrder = null;        //排序方法
            Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return state;
            }
            // Rows are scanned in order, and the first row containing either pattern decides;
            // within a row ", 1" is tested first. Example: the value "com.a.b, 1;com.c.d, 0" with
            // shortcutValue "com.c.d" gives 0. Matching is by substring, so "c.d" would also match
            // that row.
            while (cursor.moveToNext()) {
                String val = cursor.getString(cursor.getColumnIndex("value"));
                if (!TextUtils.isEmpty(val)) {
                    String pName = shortcutValue;
                    if (val.contains(pName + ", 1")) {
                        state = 1;
                        break;
                    }
                    if (val.contains(pName + ", 0")) {
                        state = 0;
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return state;
    }

    /**
     * 打开OPPO桌面的快捷方式设置页
     */
    public static void openPermissionSettings(Context context, int requestCode) {
        // NEW_TASK allows a start from a non-Activity context. The packageName extra is a fixed
        // literal, not this app's own package name.
        Intent intent1 = new Intent();
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("packageName", "com.pdo.common");
        // setComponent returns the same Intent, so this one-element array holds intent1 pointed at
        // the OPPO launcher activity.
        Intent[] intents = new Intent[]{
                intent1.setComponent(new ComponentName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity")),
        };
        for (Intent intent : intents) {
            // When resolveActivity succeeds but IntentHelper.isIntentAvailable fails, the method
            // returns instead of trying the next intent.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    if (!IntentHelper.isIntentAvailable(context, intent)) {
                        return;
                    }
                    // From an Activity, startActivityForResult returns requestCode with the
                    // result; otherwise the code is dropped.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                    return;
                } catch (Exception e) {
                    Logger.error("openOPPOPermissionsActivity", e.toString());
                }
            }
        }
    }
}
