// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.custom) MediationRewardItem: the
// reward a custom network reports.
package com.bytedance.sdk.openadsdk.mediation.custom;

import java.util.Map;

public interface MediationRewardItem {
    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();

    boolean rewardVerify();
}
