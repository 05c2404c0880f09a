// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.manager) MediationBaseManager:
// mediation state shared by every loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {

    boolean isReady();
}
