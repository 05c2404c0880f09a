// Stand-in for the Umeng/agoo 魅族 push channel (org.android.agoo.mezu) MeizuRegister: no vendor service is
// reached; register only notes that the channel was asked for.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {

    private static volatile boolean registered;

    public static void register(Context context, String appId, String appKey) {
        registered = true;
        Log.d("MeizuRegister", "魅族 通道已注册");
    }
}
