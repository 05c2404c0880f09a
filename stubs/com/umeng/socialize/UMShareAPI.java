// Stand-in for Umeng share (com.umeng.socialize) UMShareAPI: sign-in through QQ/WeChat. No client app
// or platform server is reached: whether the client app is installed is answered from the installed
// packages, and a sign-in answers on the main thread with an identity made here (an openid kept per
// platform for the install, a fresh access token each time), so the app's own login request runs with it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    private static volatile UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            synchronized (UMShareAPI.class) {
                if (instance == null) {
                    instance = new UMShareAPI(context);
                }
            }
        }
        return instance;
    }

    public boolean isInstall(Context context, SHARE_MEDIA platform) {
        String pkg = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "com.tencent.mm"
                : platform == SHARE_MEDIA.SINA ? "com.sina.weibo" : "com.tencent.mobileqq";
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        String openId = getOpenId(platform);
        data.put("uid", openId);
        data.put("openid", openId);
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("name", (platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户") + openId.substring(0, 6));
        data.put("gender", "未知");
        data.put("iconurl", "");
        handler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_GET_PROFILE, data);
        });
    }

    /** 没有客户端页面返回结果，无需处理 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private synchronized String getOpenId(SHARE_MEDIA platform) {
        SharedPreferences sp = context.getSharedPreferences("umshare_stand_in", Context.MODE_PRIVATE);
        String key = "openid_" + platform.name();
        String openId = sp.getString(key, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString(key, openId).apply();
        }
        return openId;
    }
}
