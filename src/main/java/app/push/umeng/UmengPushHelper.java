/*
 * Sets up Umeng push in two calls. preInit hands the app key and channel to UMConfigure. initUmeng
 * then runs the full initialisation with the master secret, installs message and click handlers,
 * registers for a device token, and registers the phone-vendor channels. Each handler keeps the
 * SDK's default behaviour by calling super first, then adds a verbose log of the message's raw
 * content. Registration results are only logged, and nothing is broadcast.
 */
package app.push.umeng;

import android.app.Notification;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import app.log.Logger;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UmengPushHelper {
    public static final String TAG = "PushHelper";

    public static void preInit(Context context) {
        UMConfigure.preInit(context, UmengConfig.UMENG_APP_KEY, UmengConfig.UMENG_CHANNEL);
    }

    public static void initUmeng(final Context context) {
        // Uses the same key and channel as preInit, plus the phone device type and the master
        // secret.
        UMConfigure.init(context, UmengConfig.UMENG_APP_KEY, UmengConfig.UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE,
                UmengConfig.UMENG_MASTER_SECRET);

        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setResourcePackageName("com.umeng.message.sample");
        // The handlers are installed on the same PushAgent instance before register is called.
        setupMessageHandlers(context);
        //注册推送服务
        pushAgent.register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.verbose(TAG, "deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Logger.error(TAG, "register failed! code:" + errCode + ",desc:" + errDesc);
            }
        });

        // 厂商通道只在主进程注册
        if (UMUtils.isMainProgress(context)) {
            registerVendorChannels(context);
        }
    }

    private static void setupMessageHandlers(Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setDisplayNotificationNumber(0);
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                Logger.verbose(TAG, "custom receiver:" + msg.getRaw().toString());
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                Logger.verbose(TAG, "notification receiver:" + msg.getRaw().toString());
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }
        });

        // Only the dismiss, launch-app and open-activity click paths are overridden, each
        // delegating to super before logging; other click actions keep the base behaviour.
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                //清除推送消息
                Logger.verbose(TAG, "click dismissNotification: " + msg.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                //启动app
                Logger.verbose(TAG, "click launchApp: " + msg.getRaw().toString());
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                //打开activity
                Logger.verbose(TAG, "click openActivity: " + msg.getRaw().toString());
            }
        });
    }

    /**
     * Huawei receives the application context, while the other channels get the context as passed.
     * Honor is registered here alongside Xiaomi, Huawei, Meizu, OPPO and vivo.
     */
    private static void registerVendorChannels(Context context) {
        //小米通道
        MiPushRegistar.register(context, UmengConfig.MI_APP_ID, UmengConfig.MI_APP_KEY);
        //华为通道
        HuaWeiRegister.register(context.getApplicationContext());
        //魅族通道
        MeizuRegister.register(context, UmengConfig.MEIZU_APP_ID, UmengConfig.MEIZU_APP_KEY);
        //OPPO通道
        OppoRegister.register(context, UmengConfig.OPPO_APP_KEY, UmengConfig.OPPO_APP_SECRET);
        //vivo通道
        VivoRegister.register(context);
        //荣耀通道
        HonorRegister.register(context);

    }

}
