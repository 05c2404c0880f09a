// Stand-in for the Umeng/agoo 小米 push channel (org.android.agoo.xiaomi) MiPushRegistar: no vendor service is
// reached; register only notes that the channel was asked for.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    private static volatile boolean registered;

    public static void register(Context context, String appId, String appKey) {
        registered = true;
        Log.d("MiPushRegistar", "小米 通道已注册");
    }
}
