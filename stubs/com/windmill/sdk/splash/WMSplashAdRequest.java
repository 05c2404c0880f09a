// Stand-in for ToBid (com.windmill.sdk.splash) WMSplashAdRequest: one splash request.
package com.windmill.sdk.splash;

import java.util.Map;

public class WMSplashAdRequest {

    final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private boolean disableAutoHideAd;

    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
        this.disableAutoHideAd = disableAutoHideAd;
    }
}
