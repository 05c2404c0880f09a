/*
 * Looks up a resource id by type and name in the app's own package; the platform returns 0 when
 * nothing matches.
 */
package app.support.common;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getIdentifier(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
