/*
 * Holds one app's name, bundle id, version, install and update times and signature digests.
 * AppInfoBuilder fills every field except appName, writing into a single instance that build()
 * returns, while the plain setters let name, bundleId and appName be changed afterwards.
 */
package com.obtenia.sdk.http.entity;

/**
 * 应用信息（上报用）
 */
public class AppInfo {

    private String name;
    private String bundleId;
    /**
     * appName is separate from name; AppInfoBuilder never sets it, so it stays null unless
     * setAppName is called.
     */
    private String appName;
    /**
     * The system flag, version, time and digest fields have no getters in this class; they are
     * only written, by the builder.
     */
    private int systemApp;
    private String versionName;
    private int versionCode;
    private long firstInstallTime;
    private long lastUpdateTime;
    private String md5Signature;
    private String sha1Signature;

    public String getName() {
        return name;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getAppName() {
        return appName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public static class AppInfoBuilder {

        /**
         * build() returns this very object, so later builder calls keep changing the instance
         * already returned.
         */
        private final AppInfo target = new AppInfo();

        public AppInfoBuilder setName(String name) {
            target.name = name;
            return this;
        }

        public AppInfoBuilder setBundleId(String bundleId) {
            target.bundleId = bundleId;
            return this;
        }

        public AppInfoBuilder setSystemApp(int systemApp) {
            target.systemApp = systemApp;
            return this;
        }

        public AppInfoBuilder setVersionName(String versionName) {
            target.versionName = versionName;
            return this;
        }

        public AppInfoBuilder setVersionCode(int versionCode) {
            target.versionCode = versionCode;
            return this;
        }

        public AppInfoBuilder setFirstInstallTime(long firstInstallTime) {
            target.firstInstallTime = firstInstallTime;
            return this;
        }

        public AppInfoBuilder setLastUpdateTime(long lastUpdateTime) {
            target.lastUpdateTime = lastUpdateTime;
            return this;
        }

        public AppInfoBuilder setMd5Signature(String md5Signature) {
            target.md5Signature = md5Signature;
            return this;
        }

        public AppInfoBuilder setSha1Signature(String sha1Signature) {
            target.sha1Signature = sha1Signature;
            return this;
        }

        public AppInfo build() {
            return target;
        }
    }
}
