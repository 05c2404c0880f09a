/*
 * Maps a device brand string to the package name of that brand's built-in app store. Several
 * brands share one store package, so a caller may get different constants that carry the same
 * bundle ID.
 */
package com.obtenia.sdk.http.common;

/**
 * 各品牌手机自带的应用商店
 */
public enum StoreAppEnum {
    HUAWEI("huawei", "com.huawei.appmarket"),
    HONOR("honor", "com.hihonor.appmarket"),
    XIAOMI("xiaomi", "com.xiaomi.market"),
    REDMI("redmi", "com.xiaomi.market"),
    OPPO("oppo", "com.heytap.market"),
    ONEPLUS("oneplus", "com.heytap.market"),
    REALME("realme", "com.heytap.market"),
    VIVO("vivo", "com.bbk.appstore"),
    MEIZU("meizu", "com.meizu.mstore");

    private final String brand;
    private final String bundleId;

    StoreAppEnum(String brand, String bundleId) {
        this.brand = brand;
        this.bundleId = bundleId;
    }

    /**
     * 按品牌查商店，没有对应时返回 null
     */
    public static StoreAppEnum valueOfBrand(String brand) {
        if (brand == null) {
            return null;
        }
        for (StoreAppEnum store : values()) {
            if (store.brand.equalsIgnoreCase(brand.trim())) {
                return store;
            }
        }
        return null;
    }

    public String getBundleId() {
        return bundleId;
    }
}
