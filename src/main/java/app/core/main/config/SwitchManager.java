/*
 * Restores saved feature and ad switches at startup. It parses the stored JSON and copies each
 * present value into AppSettings or AdSwitches. It must run before readers of those statics if
 * they should see the saved values.
 */
package app.core.main.config;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.bean.FeatureSwitches;
import app.log.Logger;
import core.common.ads.api.AdSwitches;

/**
 * 启动时用上次保存的 app/config（启动页写入 MMKV "appInfo" 的 "appConfig"）恢复开关，
 * 本次请求返回前先按它工作
 */
public final class SwitchManager {

    private static final String TAG = "SwitchManager";

    private SwitchManager() {
    }

    public static void init(Application application) {
        // Uses the "appConfig" key of the "appInfo" MMKV store. A missing or empty value leaves
        // all defaults.
        String json = MMKV.mmkvWithID("appInfo").getString("appConfig", null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            FeatureSwitches switches = new Gson().fromJson(json, FeatureSwitches.class);
            if (switches == null) {
                return;
            }
            Integer vInterval = switches.getNativeVAdInterval();
            // Only positive intervals replace the default, so 0, negatives or null keep the
            // current value.
            if (vInterval != null && vInterval > 0) {
                AppSettings.adInterval = vInterval;
            }
            Integer hInterval = switches.getNativeHAdInterval();
            if (hInterval != null && hInterval > 0) {
                AppSettings.columnCount = hInterval;
            }
            // Each Boolean switch is copied only when present, so a field missing from the JSON
            // keeps its current value.
            if (switches.getBackgroundPermissionCheck() != null) {
                AppSettings.enabled = switches.getBackgroundPermissionCheck();
            }
            if (switches.getSplashEnable() != null) {
                AdSwitches.splashAdEnabled = switches.getSplashEnable();
            }
            if (switches.getInterstitialEnable() != null) {
                AdSwitches.interstitialAdEnabled = switches.getInterstitialEnable();
            }
            if (switches.getRewardVideoEnable() != null) {
                AdSwitches.rewardAdEnabled = switches.getRewardVideoEnable();
            }
            if (switches.getNativeVEnable() != null) {
                AdSwitches.nativeVerticalEnabled = switches.getNativeVEnable();
            }
            if (switches.getNativeHEnable() != null) {
                AdSwitches.nativeHorizontalEnabled = switches.getNativeHEnable();
            }
        } catch (Exception e) {
            // A parse or read error is logged. Values already assigned before the error stay in
            // place.
            Logger.errorWithThrowable(TAG, e, "restore switches");
        }
    }
}
