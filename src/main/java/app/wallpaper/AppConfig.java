/*
 * Fixed compile-time build flags and identifiers for the app; none change at runtime.
 */
package app.wallpaper;

/**
 * 应用的构建配置常量。
 */
public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.sytenia.shortcut";
    public static final String BUILD_TYPE = "release";
}
