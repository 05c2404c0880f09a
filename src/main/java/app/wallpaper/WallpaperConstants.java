/*
 * Shared constants: extra and preference key strings, wallpaper type tags, two mode values and two
 * request codes, plus one mutable static class reference.
 */
package app.wallpaper;

/**
 * 基础常量类
 */
public class WallpaperConstants {
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    /**
     * Starts as null and is the only non-final field here, so any code can reassign it; readers
     * must handle null.
     */
    public static Class<?> targetClass = null;

    /**
     * Keys are plain strings matched exactly, so changing a value makes data stored under the old
     * string unreachable through the new key.
     */
    public static final String KEY_DYNAMIC_CATEGORIES = "dynamic_wallpaper_categories_selected_list";
    public static final String KEY_STATIC_CATEGORIES = "static_wallpaper_categories_selected_list";

    public static final String KEY_STATIC_SELECTED = "static_wallpaper_selected";
    public static final String KEY_DYNAMIC_SELECTED = "dynamic_wallpaper_selected";

    public static final String TYPE_STATIC_WALLPAPER = "staticWallpaper";
    public static final String TYPE_DYNAMIC_WALLPAPER = "dynamicWallpaper";
    public static final String TYPE_STATIC_WALLPAPER_HD = "staticWallpaper_hd";

    public static final int MODE_ONE = 1;
    public static final int MODE_ZERO = 0;

    public static final int REQUEST_CODE_FIRST = 1000;
    public static final int REQUEST_CODE_SECOND = 1001;

}
