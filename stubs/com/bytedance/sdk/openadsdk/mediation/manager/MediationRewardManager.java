// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.manager) MediationRewardManager:
// mediation state of a reward video ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationRewardManager extends MediationBaseManager {

    void destroy();
}
