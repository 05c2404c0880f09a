/*
 * Global, mutable switches and intervals that other SDK code reads. They are plain static fields
 * with no synchronization, and each starts with the default shown.
 */
package com.obtenia.sdk.http.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端下发的查询开关，默认都关闭
 */
public class AdConstants {

    public static boolean QUERY_OAID_CONFIG = false;
    public static boolean QUERY_APPS_CONFIG = false;
    public static boolean QUERY_WIFI_CONFIG = false;
    public static boolean QUERY_IMEI_CONFIG = false;
    public static boolean QUERY_ANDROID_ID_CONFIG = false;

    /**
     * 上报应用列表的间隔天数
     */
    public static Integer INTERVAL_DAY_APPS = 1;

    /**
     * 拉取配置的间隔天数
     */
    public static Double INTERVAL_DAY_CONFIG = 1.0;

    /**
     * 需要检查安装情况的包名
     */
    public static final List<String> PKG_NAMES_CONFIG = new ArrayList<>();
}
