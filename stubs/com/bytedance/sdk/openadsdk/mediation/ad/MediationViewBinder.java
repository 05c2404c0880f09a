// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.ad) MediationViewBinder: ids of
// a self-rendered native ad layout (the app only passes it through).
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {
}
