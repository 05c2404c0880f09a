// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk) TTAdSdk: the SDK entry point. The
// stand-in has no ad network behind it; its ad manager hands out loaders that never fill. The config
// its init is given stays in a static field, where custom-network adapters read the host's privacy
// controller (ObteniaCustomInitLoader finds it by reflection).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();
    private static volatile TTAdConfig sConfig;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
