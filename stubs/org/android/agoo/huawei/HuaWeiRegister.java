// Stand-in for the Umeng/agoo 华为 push channel (org.android.agoo.huawei) HuaWeiRegister: no vendor service is
// reached; register only notes that the channel was asked for.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {

    private static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
        Log.d("HuaWeiRegister", "华为 通道已注册");
    }
}
