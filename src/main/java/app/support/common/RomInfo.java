/*
 * Detects the device maker by matching Build.MANUFACTURER or Build.BRAND against name lists,
 * ignoring case, and builds a ROM label from system properties. getOs tries vendor version
 * properties in a fixed order and returns the first non-empty one prefixed with its ROM name, then
 * falls back to a display-ID check and finally to manufacturer plus display. getOs is the only
 * instance method; every brand check is static and needs no instance.
 */
package app.support.common;

import android.os.Build;
import android.text.TextUtils;

import com.obtenia.sdk.device.compat.DeviceProperties;

import app.core.common.theme.ThemeHelper;

/**
 * 厂商与系统（ROM）判断
 */
public final class RomInfo {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RomInfo sInstance;

    private RomInfo() {
    }

    public static RomInfo getInstance() {
        if (sInstance == null) {
            synchronized (RomInfo.class) {
                if (sInstance == null) {
                    sInstance = new RomInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * True if any given name equals either build field, ignoring case, e.g. isBrand("a", "b") is
     * true when BRAND is "B" even if MANUFACTURER differs.
     */
    private static boolean isBrand(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return isBrand("huawei");
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is static, so the receiver passed to invoke is ignored; any failure,
            // including a missing class, yields false.
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isOppo() {
        return isBrand("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return isBrand("vivo");
    }

    public static boolean isXiaomi() {
        return isBrand("xiaomi", "redmi");
    }

    public static boolean isSamsung() {
        return isBrand("samsung");
    }

    public static boolean isMeizu() {
        return isBrand("meizu");
    }

    public static boolean isCoolpad() {
        return isBrand("coolpad", "yulong");
    }

    public static boolean isGionee() {
        return isBrand("gionee", "amigo");
    }

    public static boolean isLightMode() {
        // Defined only as the opposite of the app's night mode; it does not depend on the ROM.
        return !ThemeHelper.isNightMode();
    }

    public static String getSystemProperty(String key) {
        return DeviceProperties.getProperty(key);
    }

    /**
     * ROM 名称与版本，例如 "MIUI V125"
     */
    public String getOs() {
        // Order matters: the first property with a value wins, so a device exposing two of them is
        // labelled by the earlier row.
        String[][] roms = {
                {"MIUI", "ro.miui.ui.version.name"},
                {"EMUI", "ro.build.version.emui"},
                {"ColorOS", "ro.build.version.opporom"},
                {"Funtouch", "ro.vivo.os.build.display.id"},
        };
        for (String[] rom : roms) {
            String version = getSystemProperty(rom[1]);
            if (!TextUtils.isEmpty(version)) {
                return rom[0] + " " + version;
            }
        }
        // 魅族没有专门的版本属性，显示号里带 Flyme
        String display = getSystemProperty("ro.build.display.id");
        // Matched case-insensitively, and the whole display string is returned rather than only a
        // version part.
        if (display != null && display.toLowerCase().contains("flyme")) {
            return display;
        }
        // Last resort, e.g. manufacturer "ABC" with display "1.0" gives "ABC 1.0".
        return Build.MANUFACTURER + " " + Build.DISPLAY;
    }
}
