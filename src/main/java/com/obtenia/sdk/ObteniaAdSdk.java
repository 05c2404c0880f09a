/*
 * Holds the application and ad configuration that the rest of the SDK reads, and sets them up once
 * at startup. init checks its inputs in order and stores them in static fields. It then starts the
 * exit helper, crash handler, storage and ad template loading before it reports success. Any
 * failed check goes through reportInitError and stops init early. Loaders read the stored values
 * later through getContext and getAdConfig.
 */
package com.obtenia.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.obtenia.sdk.config.ObteniaAdConfig;
import app.core.main.crash.CrashHandler;
import app.core.main.manager.AppExitHelper;
import com.obtenia.sdk.tools.AdTemplateManager;
import app.log.Logger;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.StorageUtils;

/**
 * 广告统一入口。
 */
public class ObteniaAdSdk {

    public static final String TAG = "ObteniaAdSdk";
    /**
     * Volatile so that a config assigned by init on one thread is seen by loaders on another
     * thread. It is assigned before the appId and appName checks, so it stays set even when those
     * checks fail.
     */
    private static volatile ObteniaAdConfig mAdConfig;
    private static Application mContext;

    /**
     * 错误处理：通过日志输出初始化错误信息，并通过接口返回。
     */
    public static void reportInitError(String error, InitialListener listener) {
        // Every error is logged, but the listener is told only when one was passed in.
        Logger.error(TAG, error);
        if (ObjectUtils.isNotNull(listener)) {
            listener.onError(error);
        }
    }

    public static ObteniaAdConfig getAdConfig() {
        return mAdConfig;
    }

    public static Context getContext() {
        return mContext;
    }


    /**
     * 获取 SDK 的版本号
     *
     * @return SDK 的版本号
     */
    public static Integer getSdkVersionCode() {
        return 151;
    }

    /**
     * 获取 SDK 的版本名称
     *
     * @return SDK 的版本名称
     */
    public static String getSdkVersionName() {
        return "1.5.1";
    }

    /**
     * SDK初始化
     *
     * @param application 应用程序
     * @param obteniaAdConfig   配置信息 {@link ObteniaAdConfig}
     */
    public static void init(Application application, ObteniaAdConfig obteniaAdConfig, final InitialListener listener) {
        // The application is stored before the null check, so a failed call also leaves this field
        // null.
        mContext = application;
        if (mContext == null) {
            String error = "init: parameter application cannot be null.";
            reportInitError(error, listener);
            return;
        }

        mAdConfig = obteniaAdConfig;
        if (mAdConfig == null) {
            String error = "init: parameter adConfig cannot be null.";
            reportInitError(error, listener);
            return;
        }

        // TextUtils.isEmpty rejects both null and the empty string, though the message mentions
        // only null.
        if (TextUtils.isEmpty(obteniaAdConfig.getAppId())) {
            String error = "init: parameter appId cannot be null.";
            reportInitError(error, listener);
            return;
        }

        if (TextUtils.isEmpty(obteniaAdConfig.getAppName())) {
            String error = "init: parameter appName cannot be null.";
            reportInitError(error, listener);
            return;
        }

        // 初始化 Activity 管理器
        AppExitHelper.getInstance().init(mContext);
        // These run only after every check has passed, and all of them get the same application
        // object.
        CrashHandler.init(mContext);
        StorageUtils.init(mContext);
        AdTemplateManager.loadAdTemplate(mContext);

        // Success is reported synchronously on the calling thread, once the setup calls have
        // returned.
        if (ObjectUtils.isNotNull(listener)) {
            listener.onSucceed();
        }
    }


}
