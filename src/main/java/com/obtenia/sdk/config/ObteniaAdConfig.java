/*
 * Holds the SDK settings, which are filled in through the nested Builder and read back through
 * getters. The Builder writes straight into one config instance, so there is no separate copy
 * step. When no privacy controller was supplied, a default one is created on the first read.
 */
package com.obtenia.sdk.config;

/**
 * SDK 配置
 */
public class ObteniaAdConfig {

    private String appId;
    private String appName;
    private boolean debug;
    private boolean allowNotify;
    private ObteniaCustomController customController;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * 未设置隐私控制时使用默认控制
     */
    public ObteniaCustomController getCustomController() {
        // The default is created once and stored in the field, so every later call returns that
        // same instance rather than a fresh one.
        if (customController == null) {
            customController = new ObteniaDefaultCustomController();
        }
        return customController;
    }

    @Override
    public String toString() {
        // The custom controller is not part of this text, only the plain fields.
        return "ObteniaAdConfig{appId='" + appId + "', appName='" + appName + "', debug=" + debug
                + ", allowNotify=" + allowNotify + "}";
    }

    public static class Builder {

        /**
         * One instance shared by every call on this builder. build returns it directly, so calling
         * a setter after build still changes the returned config.
         */
        private final ObteniaAdConfig config = new ObteniaAdConfig();

        public Builder withAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder withAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder withDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder withAllowNotify(boolean allowNotify) {
            config.allowNotify = allowNotify;
            return this;
        }

        public Builder withCustomController(ObteniaCustomController customController) {
            config.customController = customController;
            return this;
        }

        public ObteniaAdConfig build() {
            return config;
        }
    }
}
