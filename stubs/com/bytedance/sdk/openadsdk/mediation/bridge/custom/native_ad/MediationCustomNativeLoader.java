// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad)
// MediationCustomNativeLoader: base of a custom network's native adapter. No mediation layer listens
// in the stand-in, so the call* reports go nowhere except
// the load results, which reach the callback the mediation host sets.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.List;
import java.util.Map;

public abstract class MediationCustomNativeLoader {

    private MediationLoadCallback loadCallback;

    /** 聚合宿主接收加载结果 */
    public void setLoadCallback(MediationLoadCallback callback) {
        loadCallback = callback;
    }

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    /** 0 不竞价，1 客户端竞价，2 服务端竞价；没有聚合层时为 0 */
    public int getBiddingType() {
        return 0;
    }

    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
    }

    public void callLoadSuccess(List<MediationCustomNativeAd> ads) {
        if (loadCallback != null) {
            loadCallback.onLoadSuccess();
        }
    }

    public void callLoadFail(int code, String message) {
        if (loadCallback != null) {
            loadCallback.onLoadFail(code, message);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
