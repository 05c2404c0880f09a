/*
 * Process-wide startup. attachBaseContext installs multidex and the hidden-API and package-manager
 * hooks, then onCreate stores the instance statically and runs initApp. initApp sets up crash
 * handling, storage, toasts, title bars, refresh layouts, the network client and a lost-network
 * toast on every launch, but runs initSdks only once the user has agreed. A process lifecycle
 * observer records when the app goes to the background. If the app returns after at least 20
 * seconds with HomeActivity or a deeper stack, the observer relaunches SplashActivity. Low-memory
 * and trim callbacks are passed on to Glide's caches.
 */
package com.sytenia.iconelf.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import analytics.Analytics;
import app.support.common.DeviceIdUtils;
import app.log.Logger;
import app.annotation.DebugLog;
import app.config2.AppConfig;
import app.core.main.config.SwitchManager;
import app.core.main.crash.CrashHandler;
import app.core.main.manager.AppExitHelper;
import com.sytenia.iconelf.http.glide.GlideApp;
import app.net.core.AppHostConfig;
import app.net.core.NetworkErrorTranslator;
import app.api.bean.RequestBuilder;
import app.push.AppInitializer;
import app.push.PushInitializer;
import app.support.common.display.DensityUtil;
import app.support.common.file.PathConfig;
import app.account.AccountStore;
import app.account.UserRecordStore;
import app.core.util.reflect.HiddenApiHelper;
import app.reflect.PackageManagerHook;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.other.SmartBallPulseFooter;
import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.iconelf.ui.activity.SplashActivity;
import com.sytenia.shortcut.provider.PermissionProvider;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import e.m.d.i_2;
import e.m.e.k_2;
import e.m.e.m_2;

import okhttp3.OkHttpClient;

public final class AppApplication extends MultiDexApplication {

    private static final String TAG = "AppApplication";

    /**
     * 当前 应用信息
     */
    private static Application application;
    /**
     * 是否是返回到后台
     */
    private boolean inBackground;
    /**
     * 进入后台时的时间（{@link System#currentTimeMillis()}）
     */
    private long backgroundTime;
    /**
     * Home界面是否销毁
     */
    private boolean homeActivityDestroyed;

    /**
     * Assigned only in onCreate, so this returns null if called before that has run.
     */
    public static Application getApplication() {
        return application;
    }

    public static void initSdks(Application application) {
        // initApp calls this only after AccountStore reports agreement. The recommend-limited flag
        // read here goes only to DeviceIdUtils.init.
        boolean limited = UserRecordStore.isRecommendLimited(application);

        // 增强隐藏 API 的处理
        HiddenApiHelper.exempt();

        DeviceIdUtils.init(application, limited);

        AppInitializer.init(application);
        // 第三方推送初始化
        PushInitializer.initAccs(application);
        // 注册第三方厂商推送
        PushInitializer.initPushServices(application);

        // 初始化 OAID 获取服务
        AppInitializer.requestOaid(application, oaid -> {
            // The OAID is only logged when the callback delivers it.
            Logger.verbose(TAG, "oaid: " + oaid);
        });

        // 统计初始化
        Analytics.init(application);

        // Bugly 初始化
        CrashReport.initCrashReport(application, AppConfig.getBuildId(), AppConfig.isDebugMode());

        // 权限 Provider 初始化
        try {
            // Any Throwable, errors included, is caught here, so a failing PermissionProvider
            // cannot abort startup. It runs after every other SDK in this method has been set up.
            PermissionProvider.init(application);
        } catch (Throwable e) {
            // 初始化失败时忽略
        }

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super, so classes in secondary dex files can be loaded before the
        // hooks that follow touch anything.
        MultiDex.install(this);

        // 增强隐藏 API 的处理
        HiddenApiHelper.install("Icon-Application", this);
        PackageManagerHook.hookPackageManager(this);
    }

    @DebugLog("启动耗时")
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initApp, so code reached from initApp can already use getApplication().
        application = this;
        initApp(this);
    }

    public void initApp(Application application) {
        // 用户已同意隐私协议时才初始化第三方 SDK
        if (AccountStore.isAgreed(application)) {
            // Everything after this block runs on every launch, whether or not the user has
            // agreed.
            initSdks(application);
        }

        // 注册崩溃处理
        CrashHandler.register(application);

        // 注册 Application 前后台切换监听
        registerProcessLifecycle();

        // 预初始化
        AppInitializer.preInit(application);

        // 初始化 MMKV
        MMKV.initialize(application);

        // 初始化路径配置器
        PathConfig.init(application);

        // 初始化 DensityUtil
        DensityUtil.init(application);

        // 设置 Debug 模式
        i_2.p(AppConfig.isDebugMode());

        // 初始化吐司
        m_2.h(application,
                new e.m.e.o.c_2(application) {
                    @Override
                    public int f() {
                        // getDimension returns pixels as a float and the cast truncates it; for
                        // example, 12.6 px becomes 12.
                        return (int) application.getResources().getDimension(R.dimen.button_round_size);
                    }
                });

        // 设置吐司拦截器
        m_2.l(new k_2());

        // 设置标题栏初始化器
        TitleBar.o(new e.m.a.e.b_2() {

            @Override
            public Drawable b(Context context) {
                // Resolves colorPrimary with the application context, not the passed one, so a
                // per-activity theme does not change this color.
                return new ColorDrawable(ContextCompat.getColor(application, R.color.colorPrimary));
            }

            @Override
            public TextView i(Context context) {
                return new AppCompatTextView(context);
            }

            @Override
            public Drawable j(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.arrows_left_ic);
            }
        });

        // 初始化开关配置管理器
        SwitchManager.init(application);

        // 设置全局的 Header 构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Every SmartRefreshLayout gets a MaterialHeader tinted with colorAccent unless the
            // layout sets its own header.
            return new MaterialHeader(context).setColorSchemeColors(ContextCompat.getColor(context, R.color.colorAccent));
        });

        // 设置全局的 Footer 构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new SmartBallPulseFooter(context));

        // 设置全局初始化器
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            // Defaults for all refresh layouts. Header and footer both move the content, and the
            // footer follows the content once there is no more data. Load-more is off while
            // content does not fill the view, and over-scroll drag is off.
            layout.setEnableHeaderTranslationContent(true)
                    .setEnableFooterTranslationContent(true)
                    .setEnableFooterFollowWhenNoMoreData(true)
                    .setEnableLoadMoreWhenContentNotFull(false)
                    .setEnableOverScrollDrag(false);
        });

        // Activity 管理器初始化
        AppExitHelper.getInstance().init(application);

        // 网络请求框架初始化
        e.m.c.b_2.C(
                new OkHttpClient.Builder()
                        .build()
        )
                // 设置是否使用调试模式
                .u(AppConfig.isDebugMode())
                .A(new AppHostConfig())
                .q(new NetworkErrorTranslator(application))
                .y(1)
                .b("basicData", new RequestBuilder().toSignedJson(application))
                .n();

        // 添加一个网络请求事件的监听
        ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
        // No callback is registered without a ConnectivityManager. registerDefaultNetworkCallback
        // needs API 24 (N), so devices below that get no lost-network toast.
        if (manager != null) {
            // 判断 Android 版本是否符合要求
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The callback object is not stored anywhere, so it stays registered for the life
                // of the process.
                manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onLost(@NonNull Network network) {
                        // 网络中断时的回调
                        Activity activity = AppExitHelper.getInstance().getTopActivity();
                        // The toast appears only when AppExitHelper's top activity is a
                        // LifecycleOwner in the RESUMED state, so losing the network while in the
                        // background shows nothing.
                        if (activity instanceof LifecycleOwner &&
                                ((LifecycleOwner) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                            // 提示网络错误
                            m_2.p(R.string.common_network_error);
                            return;
                        }
                    }
                });
            }
        }
    }

    /**
     * {@link Application.ActivityLifecycleCallbacks}
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                Logger.info(TAG, "onActivityCreated: " + activity.getClass().getName());
                // homeActivityDestroyed follows HomeActivity: it is set false here on creation and
                // true in onActivityDestroyed.
                if (activity instanceof HomeActivity) {
                    homeActivityDestroyed = false;
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Logger.info(TAG, "onActivityStarted: " + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Logger.info(TAG, "onActivityResumed: " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Logger.info(TAG, "onActivityPaused: " + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                Logger.info(TAG, "onActivityStopped: " + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                Logger.info(TAG, "onActivitySaveInstanceState: " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Logger.info(TAG, "onActivityDestroyed: " + activity.getClass().getName());
                if (activity instanceof HomeActivity) {
                    homeActivityDestroyed = true;
                }
            }

            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // The platform invokes this default method only on Android 10 (API 29) and later.
                Logger.info(TAG, "onActivityPreCreated: " + activity.getClass().getName());
            }
        });
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the first activity starts and a delayed ON_STOP
     * after the last one stops, so these events describe the whole app rather than one screen.
     */
    private void registerProcessLifecycle() {
        // 注册 Application 前后台切换监听
        ProcessLifecycleOwner
                .get()
                .getLifecycle()
                .addObserver((LifecycleEventObserver) this::onProcessLifecycleChanged);
    }

    private void onProcessLifecycleChanged(LifecycleOwner source, Lifecycle.Event event) {
        // 退到后台时
        if (event == Lifecycle.Event.ON_STOP) {
            // The time of leaving is stamped so that ON_START can measure how long the app was
            // away.
            inBackground = true;
            backgroundTime = System.currentTimeMillis();
            Logger.info(TAG, "registerProcessLifecycleCallbacks backgroundReturn");
        } else if (event == Lifecycle.Event.ON_START) {
            boolean backgroundReturn = false;

            int count = AppExitHelper.getInstance().getActivityCount();
            Activity activity = AppExitHelper.getInstance().getTopActivity();
            // Counts as a return only when more than one activity is tracked, or when the single
            // tracked activity is HomeActivity.
            if ((count > 1) || (count == 1 && activity instanceof HomeActivity)) {
                backgroundReturn = true;
            }

            // 在后台不足 20 秒时不重新显示启动页
            if (System.currentTimeMillis() - backgroundTime < 20000) {
                backgroundReturn = false;
            }

            if (inBackground && backgroundReturn) {
                // FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from the
                // Application context.
                startActivity(new Intent(this, SplashActivity.class)
                        .putExtra("BACKGROUND_RETURN", inBackground)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                Logger.info(TAG, "registerProcessLifecycleCallbacks startActivity");
                // Cleared only after a relaunch; after a short absence it stays true until the
                // next ON_STOP sets it again.
                inBackground = false;
            }
        }
        Logger.info(TAG, "registerProcessLifecycleCallbacks: " + event.name());
    }

    @Override
    public void onLowMemory() {
        // Glide's memory cache is cleared here on low memory and trimmed by level in onTrimMemory.
        super.onLowMemory();
        // 清理所有图片内存缓存
        GlideApp.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 根据不同级别对内存资源进行释放
        GlideApp.get(this).onTrimMemory(level);
    }
}
