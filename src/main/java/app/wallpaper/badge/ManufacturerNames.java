/*
 * Brand-name strings matched against the device manufacturer. BadgeManager compares them without
 * regard to case, so their mixed casing does not matter there.
 */
package app.wallpaper.badge;

/**
 * 各品牌名称常量类
 * <p>
 */
public class ManufacturerNames {
    /**
     * BadgeManager reads the Huawei, Xiaomi, vivo and OPPO entries.
     */
    public static final String MANUFACTURER_HUAWEI = "Huawei";
    public static final String MANUFACTURER_LETV = "Letv";
    public static final String MANUFACTURER_MEIZU = "Meizu";
    public static final String MANUFACTURER_SONY = "Sony";
    public static final String MANUFACTURER_ZTE = "ZTE";
    public static final String MANUFACTURER_OPPO = "OPPO";
    public static final String MANUFACTURER_LG = "LG";
    public static final String MANUFACTURER_VIVO = "vivo";
    public static final String MANUFACTURER_SAMSUNG = "samsung";
    public static final String MANUFACTURER_LENOVO = "LENOVO";
    public static final String MANUFACTURER_XIAOMI = "Xiaomi";
    public static final String MANUFACTURER_YULONG = "YuLong";
}
