/*
 * Checks whether an intent resolves to any activity, and builds a fixed intent for a launcher home
 * settings screen.
 */
package app.wallpaper.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Intent 是否可以打开；桌面抽屉模式设置页
 */
public final class IntentHelper {

    private IntentHelper() {
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // A null context or intent counts as unavailable.
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity with an implicit intent can reach.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * 桌面（抽屉/经典模式）设置页
     */
    public static Intent getSettingsIntent() {
        // Nothing here checks that the component exists, so pass the intent to isIntentAvailable
        // before starting it.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.home", "com.miui.home.settings.MiuiHomeSettingActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
