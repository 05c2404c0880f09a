// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.manager) MediationSplashManager:
// mediation state of a splash ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationSplashManager extends MediationBaseManager {

    void destroy();
}
