// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.custom) MediationCustomServiceConfig:
// the custom network slot a load request is for, handed over by the mediation layer.
package com.bytedance.sdk.openadsdk.mediation.custom;

public interface MediationCustomServiceConfig {

    String getADNNetworkName();

    String getADNNetworkSlotId();

    int getAdStyleType();

    String getCustomAdapterJson();
}
