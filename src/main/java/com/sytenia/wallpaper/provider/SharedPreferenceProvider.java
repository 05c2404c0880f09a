/*
 * Lets another process read and write this app's SharedPreferences through ContentProvider.call.
 * onCreate registers GetCallback and PutCallback under "get" and "put"; call looks up the handler
 * by method name, substitutes an empty Bundle for null extras, and returns the handler's result.
 * handleGet and handlePut choose the file from extras "name", defaulting to app_preferences, act
 * on the entry named by "key", and return the same extras Bundle. The data methods are inert.
 */
package com.sytenia.wallpaper.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.wallpaper.provider.GetCallback;
import app.wallpaper.provider.PutCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨进程读写 SharedPreferences（给壁纸服务用）。
 * call("get"/"put", null, extras)：extras 里 "name" 为文件名（默认与 app.io.Prefs 同一个），"key" 为键，
 * "value" 为值；get 把读到的值写回 extras 的 "value"，put 的 value 为 null 时删除该键
 */
public class SharedPreferenceProvider extends ContentProvider {

    /**
     * Receives the method name and an extras Bundle that, coming through call, is never null.
     */
    public interface MethodHandler {
        Bundle handle(String method, Bundle extras);
    }

    private static final String KEY_NAME = "name";
    private static final String KEY_KEY = "key";
    private static final String KEY_VALUE = "value";
    /** app.io.Prefs 的默认文件 */
    private static final String DEFAULT_NAME = "app_preferences";

    /**
     * Unknown method names find no entry here, and call then returns null.
     */
    private final Map<String, MethodHandler> handlers = new HashMap<>();

    @Override
    public boolean onCreate() {
        handlers.put("get", new GetCallback(this));
        handlers.put("put", new PutCallback(this));
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        MethodHandler handler = handlers.get(method);
        if (handler == null) {
            return null;
        }
        // A null extras becomes an empty Bundle, so handlers can read keys without null checks.
        return handler.handle(method, extras != null ? extras : new Bundle());
    }

    private SharedPreferences getPrefs(Bundle extras) {
        Context context = getContext();
        // The default also applies when name is present but null; a request with no name reads
        // app_preferences.
        String name = extras.getString(KEY_NAME, DEFAULT_NAME);
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Bundle handleGet(String method, Bundle extras) {
        String key = extras.getString(KEY_KEY);
        // Without a key the request Bundle comes back untouched.
        if (key == null) {
            return extras;
        }
        // getAll returns the stored object whatever its type; a missing key, or a type not listed
        // below, leaves "value" as the caller sent it.
        Object value = getPrefs(extras).getAll().get(key);
        // Each type is written back with its own Bundle putter, so the caller must read it with
        // the matching getter; for example a stored int 3 comes back through getInt.
        if (value instanceof String) {
            extras.putString(KEY_VALUE, (String) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(KEY_VALUE, (Boolean) value);
        } else if (value instanceof Integer) {
            extras.putInt(KEY_VALUE, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(KEY_VALUE, (Long) value);
        } else if (value instanceof Float) {
            extras.putFloat(KEY_VALUE, (Float) value);
        }
        return extras;
    }

    public Bundle handlePut(String method, Bundle extras) {
        String key = extras.getString(KEY_KEY);
        if (key == null) {
            return extras;
        }
        SharedPreferences.Editor editor = getPrefs(extras).edit();
        // Bundle.get returns the boxed value whatever its type, which selects the branch below; an
        // absent or null value removes the key.
        Object value = extras.get(KEY_VALUE);
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, a String included, is stored as its String.valueOf text; for example
            // a Double 1.5 becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory now and writes to disk in the background, so the returned Bundle
        // does not mean the write has reached disk.
        editor.apply();
        return extras;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
