/*
 * Wraps a single SharedPreferences file named "obtenia" and defines the keys other classes use for
 * their cached values. Each accessor opens the file lazily with the context it receives and keeps
 * it in a static field, so once it is open the context argument is no longer used. Writes use
 * apply, which updates the in-memory values at once and saves them to disk asynchronously.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存工具类
 *
 */
public class SpUtils {

    public static final String NAME = "obtenia";
    public static final String ANDROID_ID = "android_id";
    public static final String IMEI = "imei";
    public static final String OAID = "oaid";
    public static final String CONFIG = "config";

    /**
     * These keys hold JSON-encoded AppInfo data written by QueryAppsHelper: HMS_CORE_APP and APP
     * store a single object, while APPS and STORES store an array.
     */
    public static final String HMS_CORE_APP = "hms_core_app";
    public static final String APP = "app";
    public static final String APPS = "apps";
    public static final String STORES = "stores";
    /**
     * 最后获取配置的时间
     */
    public static final String LAST_GET_CONFIG_TIME = "last_get_config_time";
    /**
     * 最后更新应用信息的时间
     */
    public static final String LAST_UPDATE_APPS_TIME = "last_update_apps_time";
    /**
     * 最后查询应用信息的时间
     */
    public static final String LAST_QUERY_APPS_TIME = "last_query_apps_time";

    /**
     * Shared by every accessor; once assigned, it is never reassigned.
     */
    private static SharedPreferences sp;

    public static boolean getBoolean(Context context, String key,
                                     boolean b) {
        // getBoolean is the only accessor that checks for a null context, and it returns false
        // here even when the supplied default b is true.
        if (context == null) {
            return false;
        }
        if (sp == null) {
            sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, b);
    }


    public static void putBoolean2(Context context, String key, boolean b) {
        if (sp == null) {
            sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, b).apply();
    }

    public static String getString(Context context, String key, String b) {
        if (sp == null) {
            sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(key, b);
    }

    public static void putString2(Context context, String key, String b) {
        if (sp == null) {
            sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, b).apply();
    }

    /**
     * 获取时间
     *
     * @param context 上下文
     * @param key     参数key
     * @param b       参数
     * @return long
     */
    public static long getLong(Context context, String key, long b) {
        if (sp == null) {
            sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return sp.getLong(key, b);
    }

    /**
     * 设置时间
     *
     * @param context 上下文
     * @param key     参数key
     * @param b       参数
     */
    public static void putLong2(Context context, String key, long b) {
        if (sp == null) {
            sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putLong(key, b).apply();
    }
}
