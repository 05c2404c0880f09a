// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.ad) MediationSplashRequestInfo:
// the fallback network slot used when the mediation config cannot be fetched.
package com.bytedance.sdk.openadsdk.mediation.ad;

public abstract class MediationSplashRequestInfo {

    private final String adnName;
    private final String adnSlotId;
    private final String appId;
    private final String appKey;

    public MediationSplashRequestInfo(String adnName, String adnSlotId, String appId, String appKey) {
        this.adnName = adnName;
        this.adnSlotId = adnSlotId;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "MediationSplashRequestInfo{adnName=" + adnName + ", adnSlotId=" + adnSlotId
                + ", appId=" + appId + ", appKey=" + appKey + "}";
    }
}
