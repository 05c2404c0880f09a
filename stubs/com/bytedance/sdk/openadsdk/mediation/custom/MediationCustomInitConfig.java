// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.custom) MediationCustomInitConfig:
// the custom network's init parameters, handed over by the mediation layer.
package com.bytedance.sdk.openadsdk.mediation.custom;

public interface MediationCustomInitConfig {

    String getAppId();
}
