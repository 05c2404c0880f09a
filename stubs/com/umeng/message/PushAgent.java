// Stand-in for Umeng push (com.umeng.message) PushAgent: no push server behind it. register() reports
// success on the main thread with a device token made here (kept for the install), and tags are kept
// in memory.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.common.inter.ITagManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {

    private static final int MAX_TAGS = 1024;
    private static volatile PushAgent instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> tags = Collections.synchronizedSet(new LinkedHashSet<>());
    private String resourcePackageName;
    private int notificationPlaySound;
    private int displayNotificationNumber;
    private int appStarts;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            synchronized (PushAgent.class) {
                if (instance == null) {
                    instance = new PushAgent(context);
                }
            }
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** 每个页面启动时调用，统计应用启动 */
    public void onAppStart() {
        appStarts++;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = getDeviceToken();
        handler.post(() -> callback.onSuccess(token));
    }

    public void register(UPushRegisterCallback callback) {
        String token = getDeviceToken();
        handler.post(() -> callback.onSuccess(token));
    }

    public ITagManager getTagManager() {
        return (callback, newTags) -> {
            Collections.addAll(tags, newTags);
            // The remaining count is 1024 minus the tags held so far, so adding "a" to an empty
            // set reports 1023. A duplicate adds nothing, and this stub never reports a failure.
            ITagManager.Result result = new ITagManager.Result("ok", MAX_TAGS - tags.size());
            handler.post(() -> callback.onMessage(true, result));
        };
    }

    /** 设备 token：首次注册时生成并保存，之后不变 */
    private synchronized String getDeviceToken() {
        SharedPreferences sp = context.getSharedPreferences("upush_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            // The token is made locally: two UUIDs without hyphens give 64 hex characters, and the
            // first 44 are kept. It stays the same until the app's data is cleared.
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            sp.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
