// Stand-in for the Umeng/agoo Meizu push channel (org.android.agoo.mezu) MeizuPushReceiver: receives
// the Meizu push service's broadcasts. No Meizu service exists here, so it only logs what arrives.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MeizuPushReceiver", "onReceive: " + intent.getAction());
    }
}
