/*
 * Starts push messaging for the application. initAccs sets up the ACCS client with a key and
 * secret from AppInitializer. initPushServices first registers the phone-vendor channels with
 * credentials from PushConfig, then registers with the Umeng push agent. Both outcomes of the
 * Umeng registration are announced by a broadcast with ACTION_UPDATE_STATUS, so a receiver
 * filtering on that action can refresh whether registration worked or not. Log lines use the
 * class's simple name as their tag.
 */
package app.push;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.huawei.hms.analytics.HiAnalytics;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;

import app.log.Logger;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushInitializer {
    private static final String tag = PushInitializer.class.getSimpleName();

    public static String getTag() {
        return tag;
    }

    /**
     * Any exception during ACCS setup is caught and printed. A failed initialisation leaves the
     * app running without ACCS, and the caller is not told.
     */
    public static void initAccs(Application application) {
        try {
            /** 第一步：获取appkey和appsecert信息 */
            String appKey = AppInitializer.getAppKey(application);
            String appSecret = AppInitializer.getAppSecret(application);
            /** 第二步：初始化accs相关信息 */
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            // The app key is sent with a "umeng:" prefix; for example, key abc becomes umeng:abc.
            builder.setAppKey("umeng:" + appKey);
            builder.setAppSecret(appSecret);
            // The builder's tag and the tag later passed to TaobaoRegister.setAccsConfigTag are
            // both "default". Changing one without the other would point TaobaoRegister at a tag
            // that this method did not initialise.
            builder.setTag("default");
            AccsClientConfig accsClientConfig = builder.build();
            ACCSClient.init(application, accsClientConfig);
            /** 完成ACCS初始化*/
            TaobaoRegister.setAccsConfigTag(application, "default");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initPushServices(Application application) {
        // Vendor channels are registered before the Umeng registration call.
        initThirdPartyChannels(application);
        registerUmengPush(application);
    }

    private void setupPushAgent(Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);

        // Create a handler bound to the main looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        pushAgent.setNotificationPlaySound(1);
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                mainHandler.post(() -> {
                    UTrack.getInstance(context).trackMsgClick(msg);
                    Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }
        });
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }
        });

        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.verbose(tag, "device token: " + deviceToken);
                context.sendBroadcast(new Intent(ACTION_UPDATE_STATUS));
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Logger.verbose(tag, "register failed: " + errCode + " " + errDesc);
                context.sendBroadcast(new Intent(ACTION_UPDATE_STATUS));
            }
        });
    }

    public static void initThirdPartyChannels(Application application) {
        // The HiAnalytics instance for the application is obtained before the Huawei channel
        // registers.
        HiAnalytics.getInstance(application);
        HuaWeiRegister.register(application);
        // Xiaomi, OPPO and Meizu take their credentials from PushConfig; the OPPO pair was fixed
        // by the sandbox flag when PushConfig was initialised.
        MiPushRegistar.register(application, PushConfig.xiaomiAppId, PushConfig.xiaomiAppKey);
        OppoRegister.register(application, PushConfig.oppoAppKey, PushConfig.oppoAppSecret);
        VivoRegister.register(application);
        MeizuRegister.register(application, PushConfig.meizuAppId, PushConfig.meizuAppKey);
    }

    public static void registerUmengPush(Application application) {
        PushAgent pushAgent = PushAgent.getInstance(application);
        // The resource package is the application's own package name.
        pushAgent.setResourcePackageName(application.getPackageName());
        //注册推送服务 每次调用register都会回调该接口
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.verbose(tag, "device token: " + deviceToken);
                // Both callbacks send the same broadcast, so listeners refresh after success and
                // failure alike.
                application.sendBroadcast(new Intent(ACTION_UPDATE_STATUS));

                // After a successful registration the device is tagged with its Build.BRAND value;
                // for example, a phone whose brand is xiaomi gets the tag xiaomi. The tagging
                // result is only logged.
                ITagManager tagManager = pushAgent.getTagManager();
                tagManager.addTags((isSuccess, result) -> Logger.info(tag, "onMessage: " + isSuccess), Build.BRAND);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.verbose(tag, "register failed: " + s + " " + s1);
                application.sendBroadcast(new Intent(ACTION_UPDATE_STATUS));
            }
        });
    }

    /**
     * Action string of the status broadcasts sent from the registration callbacks; a receiver
     * hears them only by filtering on this same string.
     */
    public static final String ACTION_UPDATE_STATUS = "com.umeng.message.example.action.UPDATE_STATUS";
}
