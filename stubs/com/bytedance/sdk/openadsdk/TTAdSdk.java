// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk) TTAdSdk: the SDK entry point. The
// stand-in has no ad network behind it; its ad manager hands out loaders that never fill.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
