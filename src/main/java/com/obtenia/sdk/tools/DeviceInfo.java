/*
 * Gathers device, system and network facts for ad requests through static methods that read fresh
 * values on every call, using the Context held by ObteniaAdSdk. Several lookups fall back to 0, an
 * empty string or NETWORK_UNKNOWN when a system service or value is missing, instead of throwing.
 */
package com.obtenia.sdk.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.security.NetworkSecurityPolicy;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.obtenia.sdk.ObteniaAdSdk;

import java.util.UUID;

/**
 * 广告请求所需的设备信息
 */
public final class DeviceInfo {

    /**
     * 网络类型：未知、WiFi、移动网络
     */
    public static final int NETWORK_UNKNOWN = 0;
    /**
     * These three codes are the only values getNetworkType returns.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Every Context-based method here goes through this, so ObteniaAdSdk must already hold a
     * Context before they run.
     */
    private static Context getContext() {
        return ObteniaAdSdk.getContext();
    }

    /**
     * 是否为平板等大屏设备
     */
    public static boolean isLargeScreen() {
        // Masking screenLayout keeps just the size class, so both large and xlarge screens count
        // as large, while small and normal do not.
        int size = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    /**
     * 设备总内存，单位字节
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public static String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(getContext());
        } catch (Exception e) {
            // getDefaultUserAgent can throw, for example when WebView is unavailable, so the JVM
            // http.agent property is used instead, or an empty string if that is unset.
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * 剩余电量百分比，取不到时为 0
     */
    public static int getBatteryPower() {
        BatteryManager bm = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        if (bm == null) {
            return 0;
        }
        // A negative reading, such as the result for an unsupported property, becomes 0 through
        // Math.max.
        return Math.max(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), 0);
    }

    /**
     * 屏幕方向：1 竖屏，2 横屏
     */
    public static int getOrientation() {
        // This is the raw Configuration value, so 0 (undefined) can also appear.
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * 开机时间戳，单位毫秒
     */
    public static long getBootTime() {
        // Wall-clock now minus time since boot; for example 1,000,000 minus 400,000 gives 600,000.
        // Changing the system clock shifts the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * 运营商代码（MCC+MNC）
     */
    public static String getNetworkOperator() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getNetworkOperator() == null) {
            return "";
        }
        return tm.getNetworkOperator();
    }

    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_UNKNOWN;
        }
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is present but not connected also counts as unknown.
            if (info == null || !info.isConnected()) {
                return NETWORK_UNKNOWN;
            }
            // Any connected type other than WiFi, not only cellular, is reported as
            // NETWORK_MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
        } catch (SecurityException e) {
            return NETWORK_UNKNOWN;
        }
    }

    /**
     * 蓝牙设备名称
     */
    public static String getBluetoothName() {
        String name = Settings.Secure.getString(getContext().getContentResolver(), "bluetooth_name");
        return name == null ? "" : name;
    }

    public static String generateUuid() {
        // A new random UUID on each call, so it is not a stable device id.
        return UUID.randomUUID().toString();
    }

    /**
     * 是否允许明文 HTTP 请求
     */
    public static boolean supportsHttp() {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    /**
     * OpenGL ES 版本，如 "OpenGL ES 3.2"
     */
    public static String getGlFullVersion() {
        // When getGlVersion returns an empty string the result is just the prefix with its
        // trailing space.
        return "OpenGL ES " + getGlVersion();
    }

    /**
     * OpenGL ES 版本号，如 "3.2"
     */
    public static String getGlVersion() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getDeviceConfigurationInfo() == null) {
            return "";
        }
        return am.getDeviceConfigurationInfo().getGlEsVersion();
    }
}
