// Stand-in for the Umeng/agoo vivo push channel (org.android.agoo.vivo) VivoRegister: no vendor service is
// reached; register only notes that the channel was asked for.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {

    private static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
        Log.d("VivoRegister", "vivo 通道已注册");
    }
}
