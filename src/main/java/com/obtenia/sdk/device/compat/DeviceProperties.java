/*
 * Looks up a named device property by trying three sources in turn: the hidden SystemProperties
 * class through reflection, the getprop shell command, and the build.prop file in the system root
 * directory. getProperty returns the first non-empty result and swallows each source's failure, so
 * callers get "" rather than an exception. hasProperty and hasAnyProperty turn that result into
 * booleans. The class keeps no state, so its methods can be called in any order.
 */
package com.obtenia.sdk.device.compat;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public final class DeviceProperties {
    /**
     * Returns true at the first name whose property resolves non-empty. A null or empty array
     * gives false, and null elements count as absent because getProperty maps them to "".
     */
    public static boolean hasAnyProperty(String[] names) {
        if (names == null) {
            return false;
        } else {
            String[] array = names;
            int length = names.length;
            for (int i = 0; i < length; ++i) {
                String name = array[i];
                if (hasProperty(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Runs the getprop shell command and returns only its first output line, or null when it
     * prints nothing. The reader is closed and the process destroyed before returning.
     */
    public static String getPropByCommand(String key) throws IOException {
        BufferedReader bufferedReader = null;
        Process process = null;
        String result;
        try {
            // The key is appended to the command string, which exec splits on whitespace into
            // separate arguments.
            process = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = bufferedReader.readLine();
            if (line != null) {
                return line;
            }
            result = null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Reads the whole file on every call. A missing key yields "", and a missing or unreadable
     * file throws IOException, which getProperty treats like an empty result.
     */
    public static String getBuildProp(String key) throws IOException {
        FileInputStream fileInputStream = null;
        String value;
        try {
            Properties buildProperties = new Properties();
            File buildFile = new File(Environment.getRootDirectory(), "build.prop");
            fileInputStream = new FileInputStream(buildFile);
            buildProperties.load(fileInputStream);
            value = buildProperties.getProperty(key, "");
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return value;
    }

    /**
     * Each fallback runs only when the previous source gave null or "", so for a key found through
     * SystemProperties neither the shell nor the file is touched.
     */
    public static String getProperty(String key) {
        if (key != null && !key.isEmpty()) {
            String value = null;

            try {
                value = getSystemProperty(key);
            } catch (Exception e) {
            }

            if (value != null && !value.isEmpty()) {
                return value;
            } else {
                try {
                    value = getPropByCommand(key);
                } catch (IOException e) {

                }

                if (value != null && !value.isEmpty()) {
                    return value;
                } else {
                    try {
                        value = getBuildProp(key);
                    } catch (IOException e) {
                        ;
                    }

                    if (value != null && !value.isEmpty()) {
                        return value;
                    } else {
                        value = "";
                        return value;
                    }
                }
            }
        } else {
            return "";
        }
    }

    public static boolean hasProperty(String key) {
        return !TextUtils.isEmpty(getProperty(key));
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        String value = "";
        Class<?> c = Class.forName("android.os.SystemProperties");
        Method get = c.getMethod("get", String.class, String.class);//双参数的get
        value = (String) (get.invoke(c, key, ""));
        return value;
    }
}
