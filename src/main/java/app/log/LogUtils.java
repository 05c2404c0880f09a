/*
 * A holder class that cannot be instantiated, because its only constructor is private.
 */
package app.log;

/**
 * 日志工具类，不允许实例化。
 */
public final class LogUtils {
    private LogUtils() {
    }
}
