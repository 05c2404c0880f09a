// Stand-in for Umeng push (com.umeng.message) UmengNotifyClick: reads the message a vendor-channel
// notification tap delivered (JSON in extra "body") and hands it to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UmengNotifyClick {

    public abstract void onMessage(UMessage msg);

    public void onCreate(Activity activity, Intent intent) {
        handle(intent);
    }

    public void onNewIntent(Intent intent) {
        handle(intent);
    }

    private void handle(Intent intent) {
        String body = intent == null ? null : intent.getStringExtra("body");
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            UMessage msg = new UMessage(new JSONObject(body));
            UTrack.getInstance().trackMsgClick(msg);
            onMessage(msg);
        } catch (JSONException e) {
            Log.w("UmengNotifyClick", "bad message: " + e.getMessage());
        }
    }
}
