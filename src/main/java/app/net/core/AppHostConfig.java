/*
 * Supplies base request settings: the a_2.JSON body type, a host from the app.host system property
 * with a fixed fallback, and an empty path.
 */
package app.net.core;

import androidx.annotation.NonNull;

import e.m.c.j.g_2;
import e.m.c.m.a_2;

/**
 * desc   : 应用请求服务器域名配置
 */
public class AppHostConfig implements g_2 {
    @NonNull
    @Override
    public a_2 getType() {
        return a_2.JSON;
    }

    @NonNull
    @Override
    public String getHost() {
        // 服务器地址可用系统属性 app.host 指定（测试和本地服务器用）
        return System.getProperty("app.host", "https://app.server.example/");
    }

    @NonNull
    @Override
    public String getPath() {
        return "";
    }
}
