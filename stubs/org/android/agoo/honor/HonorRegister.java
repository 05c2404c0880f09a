// Stand-in for the Umeng/agoo 荣耀 push channel (org.android.agoo.honor) HonorRegister: no vendor service is
// reached; register only notes that the channel was asked for.
package org.android.agoo.honor;

import android.content.Context;
import android.util.Log;

public class HonorRegister {

    private static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
        Log.d("HonorRegister", "荣耀 通道已注册");
    }
}
