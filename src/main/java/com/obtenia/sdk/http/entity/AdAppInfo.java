/*
 * Read-only app details for a download ad. The class has getters only and no setters. Two pairs of
 * getters read the same field: the package size accessors and the developer accessors.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;

/**
 * 下载类广告的应用信息
 */
public class AdAppInfo {

    private String appName;
    private String packageName;
    private Long packageSize;
    private String versionName;
    private String developerName;
    private String downloadCount;
    private String functionDescUrl;
    private String permissionDescUrl;
    private String privacyPolicyUrl;
    private List<String> permissions;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Null is mapped to 0, so this getter can be unboxed safely. getApkSize returns the raw value,
     * which may be null.
     */
    public long getPackageSize() {
        return packageSize == null ? 0L : packageSize;
    }

    public Long getApkSize() {
        return packageSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    /**
     * Same value as getDeveloperName.
     */
    public String getDeveloper() {
        return getDeveloperName();
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getFunctionDescUrl() {
        return functionDescUrl;
    }

    public String getPermissionDescUrl() {
        return permissionDescUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public List<String> getPermissions() {
        // The stored list is returned as is and may be null.
        return permissions;
    }
}
