/*
 * Wraps the Umeng SDK: key and channel lookup, a two-stage start, page-start reporting for push,
 * OAID retrieval, and QQ or WeChat sign-in and install checks through the share API. init runs the
 * full setup once, guarded by a volatile flag under the class lock, and attach reports a page
 * start only after init has set that flag. login maps the app's SharePlatform to the SDK's
 * SHARE_MEDIA and wraps the caller's listener before handing it to the share API.
 */
package app.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import analytics.Analytics;
import app.config2.AppConfig;
import app.log.Logger;
import app.push.umeng.UmengConfig;

/**
 * Umeng common / push keys and init, and QQ / WeChat sign-in through Umeng share.
 * preInit may run before the privacy agreement; init only after it.
 */
public final class AppInitializer {
    private static final String TAG = "AppInitializer";

    /**
     * volatile so that attach, which reads the flag without the lock, sees the value init wrote.
     */
    private static volatile boolean initialized;

    public interface OaidListener {
        void onOaid(String oaid);
    }

    private AppInitializer() {
    }

    /**
     * 预初始化：只登记 key 和渠道，不采集设备信息
     */
    public static void preInit(Context context) {
        // The key and channel come from the same lookups that init uses, so both stages register
        // identical values.
        UMConfigure.preInit(context, getAppKey(context), getChannel(context));
    }

    /**
     * 正式初始化，只执行一次（桌面小组件点击等处会重复调用）
     */
    public static synchronized void init(Context context) {
        // Checked under the class lock, so two racing calls cannot both run UMConfigure.init.
        if (initialized) {
            return;
        }
        UMConfigure.init(context, getAppKey(context), getChannel(context), UMConfigure.DEVICE_TYPE_PHONE,
                getAppSecret(context));
        // Set only after UMConfigure.init returns, so an exception from the SDK leaves the flag
        // false and a later call retries.
        initialized = true;
        Logger.verbose(TAG, "init: sandbox = " + isSandbox());
    }

    /**
     * The OAID is read off the main thread and delivered on it.
     */
    public static void requestOaid(Application application, OaidListener listener) {
        // The handler is bound to the main looper and created on the calling thread before the
        // worker starts.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String oaid = Analytics.getOaid(application);
            // A null OAID is delivered as an empty string, so listeners never receive null.
            handler.post(() -> listener.onOaid(oaid == null ? "" : oaid));
        }, "oaid").start();
    }

    /**
     * 每个页面创建时调用，推送统计应用启动（初始化之后才生效）
     */
    public static void attach(Context context) {
        if (initialized) {
            // Pages created before init report nothing here.
            PushAgent.getInstance(context).onAppStart();
        }
    }

    /**
     * 分享、登录页面返回的结果交给 Umeng 处理
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is forwarded unfiltered; the SDK decides which request codes belong to it.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isInstalled(Context context, SharePlatform platform) {
        // Any platform without its own case in toShareMedia is checked as SINA.
        return UMShareAPI.get(context).isInstall(context, toShareMedia(platform));
    }

    /**
     * The listener is held softly by ShareAuth.SoftAuthListener, so the caller must keep it alive.
     */
    public static void login(Activity activity, SharePlatform platform, ShareAuth.AuthListener listener) {
        SHARE_MEDIA media = toShareMedia(platform);
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new ShareAuth.SoftAuthListener(media, listener));
    }

    public static String getAppKey(Context context) {
        // The context is unused; the key comes from a static field of PushConfig.
        return PushConfig.umengAppKey;
    }

    public static String getAppSecret(Context context) {
        // Returns the stored encrypted value as it is; the context is unused.
        return PushConfig.accsSecretEncrypted;
    }

    /**
     * 调试模式下推送走沙盒环境
     */
    public static boolean isSandbox() {
        // Not cached here, so each call reads the current debug setting.
        return AppConfig.isDebugMode();
    }

    /**
     * Channel from the manifest meta-data UMENG_CHANNEL, else the default channel name.
     */
    private static String getChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // get is used instead of getString so that a numeric channel, which the manifest
            // parser stores as a number, is still found and converted with String.valueOf.
            if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is printed and falls through to the default channel.
            e.printStackTrace();
        }
        return UmengConfig.UMENG_CHANNEL;
    }

    private static SHARE_MEDIA toShareMedia(SharePlatform platform) {
        switch (platform) {
            case QQ:
                return SHARE_MEDIA.QQ;
            case WECHAT:
                return SHARE_MEDIA.WEIXIN;
            case CIRCLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case QZONE:
                return SHARE_MEDIA.QZONE;
            // Any platform without its own case maps to SINA.
            default:
                return SHARE_MEDIA.SINA;
        }
    }
}
