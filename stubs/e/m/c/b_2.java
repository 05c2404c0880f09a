package e.m.c;

import e.m.c.j.c_2;
import e.m.c.j.g_2;

import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's EasyConfig (also the callers' ApiConfig / RequestParams /
 * OkHttpClientProvider): the OkHttp client, the server, the response handler, the retry count and
 * the params sent with every request.
 */
public final class b_2 {

    private static volatile b_2 sConfig;

    private OkHttpClient client;
    private g_2 server;
    private c_2 handler;
    private boolean logEnabled;
    private int retryCount;
    private final HashMap<String, Object> params = new LinkedHashMap<>();

    private b_2(OkHttpClient client) {
        this.client = client;
    }

    /** with: starts a new configuration on this client */
    public static b_2 C(OkHttpClient client) {
        return new b_2(client);
    }

    /** the configuration in use (a default one before the app sets its own) */
    public static b_2 f() {
        if (sConfig == null) {
            synchronized (b_2.class) {
                if (sConfig == null) {
                    sConfig = new b_2(new OkHttpClient());
                }
            }
        }
        return sConfig;
    }

    /** setLogEnabled */
    public b_2 u(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    /** setServer */
    public b_2 A(g_2 server) {
        this.server = server;
        return this;
    }

    /** setHandler */
    public b_2 q(c_2 handler) {
        this.handler = handler;
        return this;
    }

    /** setRetryCount */
    public b_2 y(int count) {
        retryCount = Math.max(0, count);
        return this;
    }

    /** addParam: sent with every later request */
    public b_2 b(String key, Object value) {
        synchronized (params) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
        return this;
    }

    /** into: makes this the configuration in use */
    public void n() {
        if (client == null) {
            client = new OkHttpClient();
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public g_2 getServer() {
        return server;
    }

    public c_2 getHandler() {
        return handler;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public HashMap<String, Object> copyParams() {
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }
}
