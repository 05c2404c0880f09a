// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.init) IMediationPrivacyConfig:
// the host's personalised-ads switches.
package com.bytedance.sdk.openadsdk.mediation.init;

public interface IMediationPrivacyConfig {
    boolean isLimitPersonalAds();

    boolean isProgrammaticRecommend();
}
