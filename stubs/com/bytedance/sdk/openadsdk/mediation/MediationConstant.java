// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation) MediationConstant: constants
// of the mediation layer.
package com.bytedance.sdk.openadsdk.mediation;

public class MediationConstant {

    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }
}
