// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad)
// MediationCustomNativeLoader: base of a custom network's native adapter. No mediation layer listens
// in the stand-in, so the call* reports go nowhere.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.List;
import java.util.Map;

public abstract class MediationCustomNativeLoader {

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    /** 0 不竞价，1 客户端竞价，2 服务端竞价；没有聚合层时为 0 */
    public int getBiddingType() {
        return 0;
    }

    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
    }

    public void callLoadSuccess(List<MediationCustomNativeAd> ads) {
    }

    public void callLoadFail(int code, String message) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
