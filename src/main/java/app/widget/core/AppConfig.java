/*
 * Compile-time constants fixing debug mode off, the package name and a release build type.
 */
package app.widget.core;

/**
 * 应用配置文件
 */
public final class AppConfig {

    /** 是否是调试模式 */
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.sytenia.widget";

    public static final String BUILD_TYPE = "release";
}
