// Stand-in for Umeng push (com.umeng.message) UTrack: message statistics. Nothing is sent; shows and
// clicks are only logged.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final String TAG = "UTrack";
    private static final UTrack instance = new UTrack();

    private UTrack() {
    }

    public static UTrack getInstance(Context context) {
        return instance;
    }

    public static UTrack getInstance() {
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.d(TAG, "click: " + msg.title);
    }

    public void trackMsgShow(UMessage msg, Notification notification) {
        Log.d(TAG, "show: " + msg.title);
    }
}
