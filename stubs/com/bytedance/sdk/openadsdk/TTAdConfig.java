// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk) TTAdConfig: the host's SDK configuration.
// The app never initialises the SDK, so no config (and no privacy controller) is held.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private TTCustomController customController;

    public TTCustomController getCustomController() {
        return customController;
    }
}
