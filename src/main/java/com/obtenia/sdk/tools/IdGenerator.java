/*
 * isIntervalElapsed is the negation of isWithinInterval, so both read the same stored timestamp
 * and share its zero-means-never rule; getDateTag stands apart.
 */
package com.obtenia.sdk.tools;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按天数判断时间间隔（时间戳存于 SpUtils），以及日期标记
 */
public final class IdGenerator {

    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * key 记录的时间距今是否还在 days 天以内；从未记录过时返回 false
     */
    public static boolean isWithinInterval(Context context, String key, Double days) {
        long lastTime = SpUtils.getLong(context, key, 0L);
        if (lastTime <= 0 || days == null) {
            return false;
        }
        // The day count is converted to milliseconds and truncated; for example 1.5 days gives
        // 129,600,000 ms, so a time stored exactly 36 hours ago is no longer within.
        return System.currentTimeMillis() - lastTime < (long) (days * ONE_DAY_MILLIS);
    }

    /**
     * key 记录的时间距今是否已超过 days 天；从未记录过时返回 true
     */
    public static boolean isIntervalElapsed(Context context, String key, int days) {
        return !isWithinInterval(context, key, (double) days);
    }

    /**
     * 当天的日期标记，如 20240101
     */
    public static String getDateTag() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
