// Stand-in for Taobao ACCS (com.taobao.accs) ACCSClient: the push connection. No connection is made;
// init only keeps the config under its tag.
package com.taobao.accs;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {

    private static final Map<String, AccsClientConfig> configs = new ConcurrentHashMap<>();

    public static void init(Context context, AccsClientConfig config) {
        configs.put(String.valueOf(config.getTag()), config);
    }
}
