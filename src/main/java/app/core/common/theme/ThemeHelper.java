/*
 * Tells whether the app's current configuration is in night mode, using the registered
 * Application.
 */
package app.core.common.theme;

import android.content.Context;
import android.content.res.Configuration;

import app.core.main.manager.AppExitHelper;

/**
 * 深色模式判断
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static boolean isNightMode() {
        Context context = AppExitHelper.getInstance().getApplication();
        // Before the Application is registered, day mode is assumed.
        if (context == null) {
            return false;
        }
        // The mask keeps only the night bits of uiMode. NIGHT_UNDEFINED and NIGHT_NO both give
        // false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
