// Stand-in for ToBid (com.windmill.sdk.reward) WMRewardInfo: the reward of a watched video. The
// stand-in SDK never rewards, so no instance is ever made.
package com.windmill.sdk.reward;

import java.util.Map;

public interface WMRewardInfo {

    Map<String, Object> getCustomData();
}
