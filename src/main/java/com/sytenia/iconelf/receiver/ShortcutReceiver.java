/*
 * Turns an action_create_app_shortcut broadcast that carries a non-empty app_name extra into an
 * empty PlaceholderModel event on the default EventBus; other actions and missing or empty names
 * are ignored.
 */
package com.sytenia.iconelf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.model.PlaceholderModel;

import org.greenrobot.eventbus.EventBus;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_create_app_shortcut".equals(intent.getAction())) {
            String appName = intent.getStringExtra("app_name");
            if (TextUtils.isEmpty(appName)) {
                return;
            }
            EventBus.getDefault().post(new PlaceholderModel());
        }
    }
}
