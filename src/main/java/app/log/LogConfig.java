/*
 * Fixed compile-time flags and identifiers for the logging module; nothing here changes at
 * runtime.
 */
package app.log;

/**
 * 日志模块的构建配置常量。
 */
public final class LogConfig {
    public static final boolean DEBUG = false;
    public static final String LOG_PACKAGE = "com.sytenia.logger";
    public static final String BUILD_TYPE = "release";
}
