// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.manager) MediationFullScreenManager:
// mediation state of a full-screen video ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationFullScreenManager extends MediationBaseManager {

    void destroy();
}
