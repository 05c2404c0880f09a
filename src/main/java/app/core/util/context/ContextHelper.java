/*
 * Returns a context whose configuration pins the font scale at 1.0, reusing the base context when
 * it is already at 1.0.
 */
package app.core.util.context;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 界面的 Context 包装：字体大小固定为标准值，不随系统字体缩放
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    public static Context wrap(Context base) {
        if (base == null) {
            return null;
        }
        // Copied so that resetting fontScale does not modify the base context's live
        // configuration.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (configuration.fontScale == 1.0f) {
            return base;
        }
        configuration.fontScale = 1.0f;
        return base.createConfigurationContext(configuration);
    }
}
