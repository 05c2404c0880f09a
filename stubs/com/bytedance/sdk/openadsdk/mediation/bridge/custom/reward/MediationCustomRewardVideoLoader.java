// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward)
// MediationCustomRewardVideoLoader: base of a custom network's reward video adapter. No mediation
// layer listens in the stand-in, so the call* reports go nowhere except
// the load results, which reach the callback the mediation host sets; no reward reaches the app.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import java.util.Map;

public abstract class MediationCustomRewardVideoLoader {

    private MediationLoadCallback loadCallback;

    /** 聚合宿主接收加载结果 */
    public void setLoadCallback(MediationLoadCallback callback) {
        loadCallback = callback;
    }

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    /** 0 不竞价，1 客户端竞价，2 服务端竞价；没有聚合层时为 0 */
    public int getBiddingType() {
        return 0;
    }

    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
    }

    public void callLoadSuccess() {
        if (loadCallback != null) {
            loadCallback.onLoadSuccess();
        }
    }

    public void callLoadSuccess(double ecpm) {
        if (loadCallback != null) {
            loadCallback.onLoadSuccess();
        }
    }

    public void callLoadFail(int code, String message) {
        if (loadCallback != null) {
            loadCallback.onLoadFail(code, message);
        }
    }

    public void callRewardVideoAdShow() {
    }

    public void callRewardVideoAdClick() {
    }

    public void callRewardVideoAdClosed() {
    }

    public void callRewardVideoSkippedVideo() {
    }

    public void callRewardVideoComplete() {
    }

    public void callRewardVideoError() {
    }

    public void callRewardVideoRewardVerify(MediationRewardItem item) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
