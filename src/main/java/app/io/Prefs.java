/*
 * Wraps SharedPreferences. The typed get, put and remove helpers work on the private default file,
 * while getPrefs and saveValues work on any named file. Every lookup goes through the application
 * context, and every write is committed with apply, which updates the in-memory values at once and
 * writes to disk asynchronously.
 */
package app.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：默认文件的读写，以及按文件名读写
 */
public final class Prefs {

    /** 默认的配置文件名 */
    private static final String DEFAULT_FILE = "app_preferences";

    private Prefs() {
    }

    /**
     * 获取指定文件名的 SharedPreferences
     */
    public static SharedPreferences getPrefs(Context context, String fileName) {
        // MODE_PRIVATE keeps the file accessible only to this app.
        return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The single place where the default file name is applied, so all the typed accessors share
     * one file.
     */
    private static SharedPreferences getDefault(Context context) {
        return getPrefs(context, DEFAULT_FILE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getDefault(context).getString(key, defValue);
    }

    /**
     * apply returns before the disk write finishes, but a read right after it already sees the new
     * value.
     */
    public static void putString(Context context, String key, String value) {
        getDefault(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getDefault(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getDefault(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The default is returned only when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getDefault(context).getInt(key, defValue);
    }

    /**
     * Writes to the same default file that getInt reads from.
     */
    public static void putInt2(Context context, String key, int value) {
        getDefault(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getDefault(context).getFloat(key, defValue);
    }

    public static void removeValue(Context context, String key) {
        getDefault(context).edit().remove(key).apply();
    }

    /**
     * 按值的类型保存到指定文件（int、long、float、boolean，其余按字符串）
     */
    public static void saveValues(Context context, String fileName, String key, Object value) {
        // Uses one editor per call, so each apply writes exactly one key.
        SharedPreferences.Editor editor = getPrefs(context, fileName).edit();
        // The types are checked in this order; values of other types, such as a Double 1.5, fall
        // through to the last branch and are stored as the string "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
