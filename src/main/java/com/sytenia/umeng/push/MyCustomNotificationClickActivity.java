package com.sytenia.umeng.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import app.log.Logger;
import app.push.PushConfig;

/**
 * Opened by a tap on a notification that MyCustomMessageService showed. The raw message JSON comes
 * in extra "body"; the click is tracked, then the app's launcher screen opens.
 */
public class MyCustomNotificationClickActivity extends Activity {
    private static final String TAG = "MyCustomNotificationClickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = getIntent().getStringExtra("body");
        if (!TextUtils.isEmpty(body)) {
            try {
                UTrack.getInstance(this).trackMsgClick(new UMessage(new JSONObject(body)));
            } catch (Exception e) {
                Logger.error(TAG, "bad message: " + e.getMessage());
            }
        }
        try {
            Intent intent = new Intent(this, PushConfig.getLauncherClass(this));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "no launcher activity");
        }
        finish();
    }
}
