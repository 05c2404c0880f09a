/*
 * Connects ObteniaAdSdk to the mediation layer when it asks this network to initialize.
 * initializeADN returns early if the base class already reports init or the context is not an
 * Application. Otherwise it moves to a CachedThreadPool thread. There it reads the host app's
 * TTCustomController out of TTAdSdk's static TTAdConfig by reflection, then calls
 * ObteniaAdSdk.init with a controller that forwards each privacy query to it. mCustomController is
 * written on that pool thread before init is called, and the anonymous controller reads it each
 * time the SDK asks a question. Completion reaches the mediation layer only through
 * callInitSuccess in onSucceed.
 */
package com.obtenia.adapter.gromore;

import android.app.Application;
import android.content.Context;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.InitialListener;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.config.ObteniaDefaultCustomController;
import com.obtenia.sdk.tools.CachedThreadPool;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import app.log.Logger;

/**
 * Mediation init loader for this network. It starts ObteniaAdSdk and passes it a privacy controller
 * that forwards to the host app's TTAdSdk controller, so both SDKs give the same consent answers.
 */
public class ObteniaCustomInitLoader extends MediationCustomInitLoader {

    private final String TAG = ObteniaCustomInitLoader.class.getSimpleName();

    // adn ttSdk custom controller
    private TTCustomController mCustomController;


    @Override
    public String getNetworkSdkVersion() {
        // Reported to the mediation layer as this network's version; it comes straight from the
        // SDK.
        return ObteniaAdSdk.getSdkVersionName();
    }

    @Override
    public void initializeADN(Context context, MediationCustomInitConfig customInitConfig, Map<String, Object> map) {
        // isInit is inherited state. When it is already true, no init runs and no second success
        // callback is sent.
        boolean isInit = isInit();
        Logger.d(TAG, "initializeADN: init = " + isInit);
        if (isInit) {
            return;
        }
        // Both ObteniaAdSdk.init and the casts below need an Application. Any other context is
        // rejected after logging, and no init callback is sent.
        if (!(context instanceof Application)) {
            Logger.e(TAG, "initializeADN: error = context requires application type.");
            return;
        }
        // The reflection and the init run off the caller's thread, so initializeADN returns before
        // init finishes.
        CachedThreadPool.getInstance().execute(() -> {
            // Every static TTAdSdk field whose type is TTAdConfig or a subclass is read. When more
            // than one holds a config, the last one read wins. If none is found or every read
            // fails, mCustomController stays null and each override below uses its
            // ObteniaDefaultCustomController default.
            Class<TTAdSdk> adn_sdk = TTAdSdk.class;
            // getDeclaredFields lists only fields declared on TTAdSdk itself, private ones
            // included. That is why setAccessible is needed before reading.
            Field[] fields = adn_sdk.getDeclaredFields();
            for (Field field : fields) {
                Class<TTAdConfig> ttAdConfigClass = TTAdConfig.class;
                // The assignability check keeps the cast below from failing. The static check
                // matters because field.get(null) throws for an instance field.
                if (ttAdConfigClass.isAssignableFrom(field.getType()) && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        Object object = field.get(null);
                        // A field that holds null is skipped, so it cannot clear a controller
                        // found earlier. A non-null config whose getCustomController returns null
                        // does replace it.
                        if (isNotNull(object)) {
                            mCustomController = ((TTAdConfig) object).getCustomController();
                            Logger.d(TAG, "initializeADN: ttCustomController = " + mCustomController);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "initializeADN: error = " + e.getMessage());
                    }
                }
            }
            String appId = customInitConfig.getAppId();
            // The app name is the application label resolved through the PackageManager. loadLabel
            // yields a CharSequence, hence the toString.
            String appName = ((Application) context).getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            // Debug logging is off and notifications are allowed. Every privacy question goes to
            // the anonymous controller below.
            ObteniaAdSdk.init((Application) context, new ObteniaAdConfig.Builder()
                    .withAppId(appId)
                    .withAppName(appName)
                    .withDebug(false)
                    .withAllowNotify(true)
                    .withCustomController(new ObteniaDefaultCustomController() {
                        @Override
                        public boolean isCanUseWifiState() {
                            // Like the overrides after it, this checks mCustomController on every
                            // call rather than once. With no host controller it falls back to the
                            // ObteniaDefaultCustomController answer.
                            boolean ret = ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.isCanUseWifiState() :
                                    super.isCanUseWifiState();
                            Logger.d(TAG, "isCanUseWifiState: result = " + ret);
                            return ret;
                        }

                        @Override
                        public boolean isDownloadConfirmation() {
                            // Answers true whatever the host controller says, unlike the other
                            // overrides.
                            return true;
                        }

                        @Override
                        public boolean allowQueryAppList() {
                            // The host's alist() answers the app-list question.
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.alist() :
                                    super.allowQueryAppList();
                        }

                        @Override
                        public String getMacAddress() {
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.getMacAddress() :
                                    super.getMacAddress();
                        }

                        @Override
                        public String getOaid() {
                            // Maps to the host's getDevOaid.
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.getDevOaid() :
                                    super.getOaid();
                        }

                        @Override
                        public String getAndroidId() {
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.getAndroidId() :
                                    super.getAndroidId();
                        }

                        @Override
                        public String getImei() {
                            // Maps to the host's getDevImei.
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.getDevImei() :
                                    super.getImei();
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.isCanUseLocation() :
                                    super.isCanUseLocation();
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.isCanUseAndroidId() :
                                    super.isCanUseAndroidId();
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.isCanUsePhoneState() :
                                    super.isCanUsePhoneState();
                        }

                        @Override
                        public boolean isPersonalizedAd() {
                            // The default answer is used when there is no host controller or it
                            // returns no mediation privacy config. Otherwise the result is the
                            // negation of isLimitPersonalAds, so limitPersonalAds = true gives
                            // false; programmaticRecommend only goes into the log.
                            boolean isPersonalizedAd = super.isPersonalizedAd();
                            if (mCustomController == null) {
                                return isPersonalizedAd;
                            }
                            IMediationPrivacyConfig privacyConfig = mCustomController.getMediationPrivacyConfig();
                            if (privacyConfig == null) {
                                return isPersonalizedAd;
                            }
                            boolean isLimitPersonalAds = privacyConfig.isLimitPersonalAds();
                            boolean isProgrammaticRecommend = privacyConfig.isProgrammaticRecommend();
                            Logger.d(TAG, "isPersonalizedAd: limitPersonalAds = " + isLimitPersonalAds +
                                    ", programmaticRecommend = " + isProgrammaticRecommend);
                            return !isLimitPersonalAds;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            return ObteniaCustomInitLoader.isNotNull(mCustomController) ?
                                    mCustomController.isCanUseWriteExternal() :
                                    super.isCanUseWriteExternal();
                        }
                    })
                    .build(), new InitialListener() {

                @Override
                public void onError(String errorMsg) {
                    // Logs the failure and sends nothing to the mediation layer.
                    Logger.e(TAG, "initializeADN: error = " + errorMsg);
                }

                @Override
                public void onSucceed() {
                    Logger.d(TAG, "initializeADN: onSucceed");
                    // Tells the mediation layer this network is ready.
                    callInitSuccess();
                }
            });
        });
    }

    public static boolean isNotNull(Object object) {
        // Static so the anonymous controller can call it through the class name.
        return null != object;
    }
}
