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
        return "https://app.server.example/";
    }

    @NonNull
    @Override
    public String getPath() {
        return "";
    }
}
