// Stand-in for the Umeng/agoo OPPO push channel (org.android.agoo.oppo) OppoRegister: no vendor service is
// reached; register only notes that the channel was asked for.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    private static volatile boolean registered;

    public static void register(Context context, String appId, String appKey) {
        registered = true;
        Log.d("OppoRegister", "OPPO 通道已注册");
    }
}
