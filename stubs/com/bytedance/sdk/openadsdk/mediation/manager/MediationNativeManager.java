// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.manager) MediationNativeManager:
// mediation state of a feed ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationNativeManager extends MediationBaseManager {

    boolean hasDislike();

    boolean isExpress();
}
