/*
 * Formats dates as text in the China locale and the device's default time zone, and turns a
 * millisecond timestamp into a relative phrase or a plain date.
 */
package app.support.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * 日期键，例如 2024-01-31
     */
    public static String format(Date date) {
        // A new SimpleDateFormat on every call, since instances are not thread-safe to share.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String getToday() {
        return format(new Date());
    }

    /**
     * @param seconds 秒时间戳，例如 MediaStore 的 DATE_MODIFIED
     */
    public static String formatDateTime(long seconds) {
        // Seconds are scaled to milliseconds, e.g. 1700000000 becomes 1700000000000.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 相对时间，例如 "5分钟前"；更早的显示日期
     *
     * @param epochMillis 毫秒时间戳的文本
     */
    public static String formatRelativeTime(String epochMillis) {
        long time;
        try {
            // Null, blank or non-numeric text is caught here and yields an empty string.
            time = Long.parseLong(epochMillis.trim());
        } catch (Exception e) {
            return "";
        }
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        // A future timestamp gives a negative diff and so also shows as just now.
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        return format(new Date(time));
    }
}
