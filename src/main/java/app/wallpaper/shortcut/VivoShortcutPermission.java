/*
 * Queries vivo system content providers for two permission states of this app: whether it may
 * start activities from the background, and the launcher's shortcut-permission bits for its launch
 * activity.
 */
package app.wallpaper.shortcut;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class VivoShortcutPermission {
    /**
     * vivo 桌面权限>启动后台界面 权限
     */
    public static boolean isBackgroundStartAllowed(Context context) {
        // Defaults to allowed. A null cursor, an exception or no row for this package all return
        // true; only a currentstate other than 1 returns false.
        try {
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            String selection = "pkgname = ?";
            String[] selectionArgs = new String[]{context.getPackageName()};
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    cursor.close();
                    return currentState == 1;
                }
                cursor.close();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public static int queryLauncherPermission(Context context) {
        Uri uri = Uri.parse("content://com.bbk.launcher2.settings/favorites");
        // Needs a launch intent for this package. If there is none, the next line throws, since
        // this method catches nothing.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Selects the favorites row whose intent column equals "package/class" of the launch
        // component, e.g. "com.x/com.x.MainActivity".
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"intent", "shortcutPermission"}, "intent=?", new String[]{launchIntent.getComponent().getPackageName() + "/" + launchIntent.getComponent().getClassName()}, null);
        // -1 is returned when the cursor is null or has no rows.
        int mPermission = -1;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            mPermission = cursor.getInt(cursor.getColumnIndex("shortcutPermission"));
            // Keeps only the low four bits; e.g. a stored 0x13 becomes 3.
            mPermission &= 0x0f;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mPermission;
    }
}
