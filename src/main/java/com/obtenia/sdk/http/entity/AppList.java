/*
 * Wraps a list of AppInfo entries; the Builder keeps the given list by reference and build()
 * returns its single instance.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;

/**
 * 已安装应用列表
 */
public class AppList {

    private List<AppInfo> appList;

    public static class Builder {

        private final AppList target = new AppList();

        public Builder setAppList(List<AppInfo> appList) {
            target.appList = appList;
            return this;
        }

        public AppList build() {
            return target;
        }
    }
}
